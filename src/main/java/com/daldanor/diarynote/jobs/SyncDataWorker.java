/*
 * Worker that backs up the app's Realm database file to Google Drive. doWork signs in silently
 * with Drive file scope; with the resulting client it opens the Realm, reads its file path and
 * closes it again. deleteOldBackups then queries earlier copies with the same title and deletes
 * all but the four newest. After that, uploadToBackupFolder looks up the backup folder, requests
 * new contents and hands both to BackupUploadContinuation to write the file. The Drive steps run
 * in Task listeners after doWork has returned, so success only means the chain was started, while
 * failure means the sign-in step threw or yielded no client.
 */
package com.daldanor.diarynote.jobs;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.daldanor.diarynote.db.RealmConfigProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.realm.Realm;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Ref;

public final class SyncDataWorker
  extends Worker
{
  private Context appContext;
  /**
   * Holds the sign-in subscription so that onStopped can dispose it.
   */
  private io.reactivex.disposables.CompositeDisposable disposables;
  
  @Override
  public Result doWork() {
    final GoogleSignInClient signInClient = buildSignInClient();
    if(signInClient != null) {
      // The holder starts as success; FailureHandler overwrites it with failure when the Single
      // reports an error.
      final Ref.ObjectRef resultRef = new Ref.ObjectRef();
      resultRef.element = Result.success();
      // No scheduler is given, so subscribe runs the callable and the matching consumer on this
      // thread before it returns; resultRef therefore already holds its final value at the return
      // below.
      this.disposables.add(Single.fromCallable((Callable)(new Callable() {
        @Override
        public final Object call() {
          // In RxJava 2, a null from the callable is delivered to the error consumer as a
          // NullPointerException, so a sign-in that yields no client ends in Result.failure().
          return resolveClient();
        }
        
        public final DriveResourceClient resolveClient() {
          return SyncDataWorker.resolveDriveClient(SyncDataWorker.this, signInClient);
        }
      })).subscribe((Consumer)(new Consumer<DriveResourceClient>() {
        @Override
        public final void accept(DriveResourceClient client) {
          Realm realm = SyncDataWorker.getRealm(SyncDataWorker.this);
          // Only the file path is needed, so the Realm is closed before the upload starts, and the
          // file on disk is what gets copied.
          String backupFilePath = realm.getPath();
          realm.close();
          File file = new File(backupFilePath);
          // uploadFile starts with pruning: deleteOldBackups calls the folder upload once the
          // query for older copies succeeds.
          SyncDataWorker.uploadFile(SyncDataWorker.this, client, file);
        }
      }), (Consumer)(new FailureHandler(resultRef))));
      return (Result)resultRef.element;
    } else {
      return Result.failure();
    }
  }
  
  private final void deleteOldBackups(final DriveResourceClient client, final File backupFile) {
    Task task;
    if(client != null) {
      // Matches untrashed files with the backup's name, newest first, so index 0 is the latest
      // copy.
      task = client.query((new Query.Builder()).addFilter(Filters.eq(SearchableField.TITLE, backupFile.getName())).addFilter(Filters.eq(SearchableField.TRASHED, Boolean.valueOf(false))).setSortOrder((new SortOrder.Builder()).addSortDescending(SortableField.CREATED_DATE).build()).build());
    } else {
      task = null;
    }
    
    // If the query fails, no success listener fires and no upload is attempted.
    if(task != null) {
      task.addOnSuccessListener((OnSuccessListener)(new OnSuccessListener() {
        @Override
        public void onSuccess(Object result) {
          pruneBackups((MetadataBuffer)result);
        }
        
        public final void pruneBackups(MetadataBuffer metadataBuffer) {
          if(metadataBuffer != null) {
            List list = kotlin.collections.CollectionsKt.toList((Iterable)metadataBuffer);
            // newest first: keep the first four backups, delete the rest
            if(list.size() > 4) {
              int size = list.size();
              // For example, with 6 matches the loop deletes indexes 4 and 5 and keeps 0 to 3.
              for(int index = 4; index < size; index++) {
                Metadata metadata = (Metadata)list.get(index);
                // Deletes are started without waiting for them to finish, so the upload below may
                // begin while they are still running.
                client.delete(metadata.getDriveId().asDriveResource());
              }
            }
          }
          
          // The upload runs whether or not older copies existed, so the first backup is uploaded
          // too.
          SyncDataWorker.uploadToBackupFolderOf(SyncDataWorker.this, client, backupFile);
          if(metadataBuffer != null) {
            metadataBuffer.release();
          }
        }
      }));
    }
  }
  
  private final void uploadToBackupFolder(DriveResourceClient client, File backupFile) {
    Task backupFolderTask;
    if(client != null) {
      // Looks up untrashed folders that have the folder MIME type and this fixed title;
      // BackupUploadContinuation uses the first match.
      backupFolderTask = client.query((new Query.Builder()).addFilter(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder")).addFilter(Filters.eq(SearchableField.TITLE, "Diary_Note_Backup")).addFilter(Filters.eq(SearchableField.TRASHED, Boolean.valueOf(false))).build());
    } else {
      backupFolderTask = null;
    }
    
    Task contentsTask;
    if(client != null) {
      contentsTask = client.createContents();
    } else {
      contentsTask = null;
    }
    
    // whenAll finishes once both tasks have finished; the continuation then reads each result from
    // the tasks it was given.
    Tasks.whenAll(new Task[]{backupFolderTask, contentsTask}).continueWithTask((Continuation)(new BackupUploadContinuation(backupFolderTask, contentsTask, backupFile, client)));
  }
  
  private final DriveResourceClient signInDriveClient(GoogleSignInClient signInClient) {
    // silentSignIn uses the previously signed-in account without showing any UI; its task may
    // already be complete or may finish later.
    Task<GoogleSignInAccount> signInTask = signInClient.silentSignIn();
    if(signInTask != null) {
      try {
        // doWork runs off the main thread, so it waits for a sign-in still under way.
        Tasks.await(signInTask);
      } catch (Exception e) {
        // a failed sign-in leaves the task unsuccessful: no client is provided below
      }
    }
    // A sign-in that has succeeded yields a client immediately.
    if(signInTask != null && signInTask.isSuccessful()) {
      GoogleSignInAccount account = signInTask.getResult();
      return account != null?Drive.getDriveResourceClient(this.appContext, account):null;
    } else {
      final Ref.ObjectRef resultRef = new Ref.ObjectRef();
      resultRef.element = (DriveResourceClient)null;
      if(signInTask != null) {
        // Otherwise the sign-in has failed: the listener finds no account, so the holder's value
        // returned here stays null.
        signInTask.addOnCompleteListener((OnCompleteListener)(new OnCompleteListener<GoogleSignInAccount>() {
          @Override
          public final void onComplete(Task<GoogleSignInAccount> it) {
            try {
              GoogleSignInAccount account = it.getResult(ApiException.class);
              resultRef.element = account != null?Drive.getDriveResourceClient(getContext(), account):null;
            } catch (ApiException e) {
              // sign-in failed, no client is provided
            }
          }
        }));
      }
      
      return (DriveResourceClient)resultRef.element;
    }
  }
  
  public final Context getContext() {
    return this.appContext;
  }
  
  private final GoogleSignInClient buildSignInClient() {
    // Requests Drive file scope and email in addition to the default sign-in; silentSignIn shows
    // no consent screen, so the account must already have granted these.
    GoogleSignInOptions googleSignInOptions = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestScopes(Drive.SCOPE_FILE).requestEmail().build();
    return GoogleSignIn.getClient(this.appContext, googleSignInOptions);
  }
  
  private final Realm openRealm() {
    Realm.init(this.appContext);
    // The same set-up as in ResetAlarmsWorker: the app's configuration becomes the default before
    // the instance is opened.
    Realm.setDefaultConfiguration(RealmConfigProvider.factory.createConfiguration(this.appContext));
    return Realm.getDefaultInstance();
  }
  
  @Override
  public void onStopped() {
    super.onStopped();
    // Disposes the sign-in subscription when WorkManager stops the worker; Drive tasks that have
    // already started are not tied to it.
    this.disposables.dispose();
  }
  
  public SyncDataWorker(Context context, WorkerParameters params) {
    super(context, params);
    this.appContext = context;
    this.disposables = new io.reactivex.disposables.CompositeDisposable();
  }
  
  /**
   * These static helpers let the anonymous classes above call private instance methods through an
   * explicitly passed worker.
   */
  public static final DriveResourceClient resolveDriveClient(SyncDataWorker worker, GoogleSignInClient signInClient) {
    return worker.signInDriveClient(signInClient);
  }
  
  public static final Realm getRealm(SyncDataWorker worker) {
    return worker.openRealm();
  }
  
  public static final void uploadFile(SyncDataWorker worker, DriveResourceClient client, File file) {
    worker.deleteOldBackups(client, file);
  }
  
  public static final void uploadToBackupFolderOf(SyncDataWorker worker, DriveResourceClient client, File file) {
    worker.uploadToBackupFolder(client, file);
  }
}
