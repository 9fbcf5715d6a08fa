/*
 * Backs up media files referenced by diary entries to a Drive folder named Diary_Note_Backup.
 * doWork builds a sign-in client with the Drive file scope and obtains a DriveResourceClient
 * through silent sign-in inside an RxJava Single. On success it scans every diary entry in Realm
 * for file paths and hands them to syncBackupFolder. That method searches for the folder, lists
 * its children through FolderChildrenContinuation and starts FileUploadContinuation for each file
 * whose name is not already there. UploadErrorHandler turns errors from the Single into a failure
 * result through a shared holder, and disposables ties the subscription to the worker's lifetime.
 */
package com.daldanor.diarynote.jobs;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.utils.AppUtils;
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
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Ref;

public final class SyncMediaWorker
        extends Worker {

    private Context context;

    /**
     * Holds the sign-in subscription so onStopped can dispose it.
     */
    private CompositeDisposable disposables;

    public SyncMediaWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.disposables = new CompositeDisposable();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        final GoogleSignInClient signInClient = buildSignInClient();
        if (signInClient != null) {
            // Starts at success and is overwritten with failure only by UploadErrorHandler.
            final Ref.ObjectRef<ListenableWorker.Result> resultHolder = new Ref.ObjectRef<>();
            resultHolder.element = ListenableWorker.Result.success();
            // With no scheduler given, the Single runs on this worker thread during subscribe, so
            // the holder is settled before it is returned. A null Drive client counts as an error:
            // RxJava rejects a null from the callable, and the error path sets failure.
            disposables.add(io.reactivex.Single.fromCallable((Callable) new Callable() {
                @Override
                public final Object call() {
                    return getDriveResourceClient(signInClient);
                }
            })
                    .subscribe((Consumer) new Consumer<DriveResourceClient>() {
                        @Override
                        public final void accept(DriveResourceClient driveClient) {
                            Realm realm = openRealm();
                            // Permission is checked once. Without it the tag loops stop at their
                            // first element and add no tag files, while record paths are still
                            // added.
                            boolean permissionGranted = AppUtils.hasReadStoragePermission(getContext());

                            RealmResults<DiaryEntry> diaryList = realm.where(DiaryEntry.class).findAll();
                            ArrayList<File> files = new ArrayList<>();
                            for (DiaryEntry diary : diaryList) {
                                // Only entries with linked items contribute; tag names and pinned
                                // tag names are used as file paths, as are record paths.
                                if (diary.hasLinkedItems()) {
                                    for (Tag tag : diary.getTags()) {
                                        if (permissionGranted) {
                                            files.add(new File(tag.getName()));
                                        } else
                                            break;
                                    }
                                    for (Tag tag : diary.getPinnedTags()) {
                                        if (permissionGranted) {
                                            files.add(new File(tag.getName()));
                                        } else
                                            break;
                                    }
                                    for (RealmRecord record : diary.getRecords()) {
                                        files.add(new File(record.getPath()));
                                    }
                                }

                            }
                            // Realm is closed before the Drive work starts, because only the
                            // collected File objects are used from here on.
                            realm.close();
                            syncBackupFolder(driveClient, files);
                        }
                    }, new UploadErrorHandler(resultHolder)));
            // Success here means the upload chain was started; the Drive tasks finish later on
            // their own.
            return resultHolder.element;
        } else return ListenableWorker.Result.failure();
    }

    private final void syncBackupFolder(final DriveResourceClient driveClient, final ArrayList<File> files) {
        final Task<MetadataBuffer> folderTask;
        if (driveClient != null) {
            // The search matches non-trashed folders with exactly this title; the continuations
            // use only its first result.
            Query query = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"))
                    .addFilter(Filters.eq(SearchableField.TITLE, "Diary_Note_Backup"))
                    .addFilter(Filters.eq(SearchableField.TRASHED, false))
                    .build();
            folderTask = driveClient.query(query);
        } else
            folderTask = null;
        if (folderTask != null) {
            final Task<MetadataBuffer> uploadFileTask;
            Continuation continuation = new FolderChildrenContinuation(folderTask, driveClient);
            // continueWithTask runs the listing after the search completes, and its result feeds
            // the success listener below.
            Task<MetadataBuffer> continuedTask = folderTask.continueWithTask(continuation);
            if (continuedTask != null) {
                uploadFileTask = continuedTask;
            } else {
                return;
            }
            uploadFileTask.addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    processBuffer((MetadataBuffer) o);
                }

                public final void processBuffer(MetadataBuffer metadataBuffer) {
                    if (metadataBuffer != null) {
                        for (File file : files) {
                            // upload only files that are not already in the backup folder
                            boolean notUploaded = true;
                            // The children buffer is copied to a list for each local file, so f
                            // files against c children take f × c title comparisons. A trashed
                            // child with the same name does not count, so that file is uploaded
                            // again.
                            for (Metadata fileData : (Iterable<Metadata>) kotlin.collections.CollectionsKt.toList((Iterable) metadataBuffer)) {
                                if (file.getName().equals(fileData.getTitle()) && !fileData.isTrashed()) {
                                    notUploaded = false;
                                    break;
                                }
                            }
                            if (notUploaded) {
                                // Each upload reuses the same completed folderTask, so the folder
                                // is searched once per sync.
                                uploadFileContents(driveClient, file, folderTask);
                            }
                        }
                    }
                    if (metadataBuffer != null) {
                        // Released after the loop, once every comparison has read its titles.
                        metadataBuffer.release();
                    }
                }

            });
        }
    }

    private final void uploadFileContents(DriveResourceClient driveClient, File file, Task<MetadataBuffer> folderTask) {
        Task contentsTask;
        if (driveClient != null) {
            // A new DriveContents is created for every file; whenAll below waits for it and the
            // folder search before FileUploadContinuation runs.
            contentsTask = driveClient.createContents();
        } else
            contentsTask = null;

        Continuation continuation = new FileUploadContinuation(folderTask, contentsTask, file, driveClient);

        Tasks.whenAll(folderTask, contentsTask).continueWithTask(continuation);
    }

    private final DriveResourceClient getDriveResourceClient(GoogleSignInClient signInClient) {
        DriveResourceClient driveClient = null;
        // Silent sign-in is waited for (doWork runs off the main thread); once it has succeeded,
        // the client is built directly. Otherwise a completion listener is attached. The method
        // returns null when there is no account.
        Task<GoogleSignInAccount> signInAccountTask = signInClient.silentSignIn();
        if (signInAccountTask != null) {
            try {
                Tasks.await(signInAccountTask);
            } catch (Exception e) {
                // a failed sign-in leaves the task unsuccessful: the branch below gives no client
            }
            if (signInAccountTask.isSuccessful()) {
                GoogleSignInAccount signInAccount = signInAccountTask.getResult();
                if (signInAccount != null) {
                    driveClient = Drive.getDriveResourceClient(context, signInAccount);
                }
            } else {
                final Ref.ObjectRef<DriveResourceClient> holder = new Ref.ObjectRef<>();
                holder.element = null;
                signInAccountTask.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public final void onComplete(Task<GoogleSignInAccount> task) {
                        try {
                            // getResult with ApiException.class rethrows a sign-in failure as that
                            // type; it is swallowed and the holder stays null.
                            GoogleSignInAccount signInAccount1 = task.getResult(ApiException.class);
                            holder.element = signInAccount1 != null ? Drive.getDriveResourceClient(context,
                                    signInAccount1) : null;
                        } catch (ApiException e) {
                        }
                    }

                });
                driveClient = holder.element;
            }
        }
        return driveClient;
    }

    private final GoogleSignInClient buildSignInClient() {
        // Asks for the Drive file scope and email on top of the default sign-in options;
        // silentSignIn in getDriveResourceClient runs on this client.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_FILE)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * Same Realm setup as the reminder job: the default configuration is set before
     * getDefaultInstance.
     */
    private final Realm openRealm() {
        Realm.init(context);
        Realm.setDefaultConfiguration(RealmConfigProvider.factory.createConfiguration(context));
        return Realm.getDefaultInstance();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Disposing cancels the subscription if it is still active; Drive tasks already started
        // are not tied to it.
        disposables.dispose();
    }
}
