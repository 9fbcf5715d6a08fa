package com.daldanor.diarynote.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.ResourceIds;
import com.daldanor.diarynote.drive2.BackupManager;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.ui.adapter.BackupListAdapter;
import com.daldanor.diarynote.utils.AppUtils;
import com.daldanor.diarynote.utils.DeviceUtils;
import com.daldanor.diarynote.utils.LocaleUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

/**
 * Lists the Drive backup files so the user can pick one to restore.
 *
 * <p>The Activity signs in to Google Drive, queries the backup metadata and shows it in a list.
 */
public final class RestoreActivity extends AppCompatActivity implements HasActivityInjector {

    /**
     * Public so RestoreActivityInjector in this package can assign it. It is returned as-is by
     * activityInjector().
     */
    public DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;

    public SharedPrefRepository sharedPrefRepository;

    public DriveBackupManager apiRepository;

    public BackupManager storageRepository;

    /**
     * Null until the first findCachedViewById call creates it.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Holds what loadBackups registers. It is disposed in onDestroy so results arriving after the
     * Activity is gone do not touch its views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public final SharedPrefRepository getSharedPrefRepository() {
        return sharedPrefRepository;
    }

    public final DriveBackupManager getApiRepository() {
        return apiRepository;
    }

    public final BackupManager getStorageRepository() {
        return storageRepository;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sharedPrefRepository must be injected before this line or it throws
        // NullPointerException. The theme is applied before setContentView so the inflated layout
        // uses the stored colors.
        String appTheme = sharedPrefRepository.getAppTheme();
        Integer primaryColor = sharedPrefRepository.getPrimaryColor();
        // A color that was never stored stays null and is passed as null, not as a hex string.
        String primaryHex = primaryColor != null ? AppUtils.toHexColor(primaryColor) : null;
        Integer accentColor = sharedPrefRepository.getAccentColor();
        // isSmall = false: the theme without the "_S" suffix
        AppUtils.setAppTheme(
                this,
                appTheme
                , primaryHex,
                accentColor != null ? AppUtils.toHexColor(accentColor) : null, false);
        // Must precede every findCachedViewById call, since findViewById finds nothing before a
        // layout is set.
        setContentView(R.layout.restore_activity);

        ((Toolbar) findCachedViewById(ResourceIds.ViewIds.toolbar)).setTitle(R.string.restore);
        setSupportActionBar((Toolbar) findCachedViewById(ResourceIds.ViewIds.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        ((RecyclerView) findCachedViewById(ResourceIds.ViewIds.restore_recycler)).setLayoutManager(layoutManager);

        // When offline at start, only the retry text is shown. The retry listener below is
        // installed either way.
        if (AppUtils.isNetworkConnected(this)) {
            loadBackups();
        } else {
            findCachedViewById(ResourceIds.ViewIds.retry).setVisibility(View.VISIBLE);
        }

        findCachedViewById(ResourceIds.ViewIds.retry).setOnClickListener(
                v -> {
                    findCachedViewById(ResourceIds.ViewIds.no_backups).setVisibility(View.GONE);
                    findCachedViewById(ResourceIds.ViewIds.retry).setVisibility(View.GONE);
                    // Both messages are hidden first so an earlier "no backups" or "retry" state
                    // does not stay visible during the new load.
                    loadBackups();
                });
    }

    /**
     * On Android 6+ without read storage permission, this asks for read and write access with
     * request code 1 and returns; onRequestPermissionsResult loads once it is granted.
     */
    private void loadBackups() {

        // Marshmallow+ file permission request
        if (DeviceUtils.isMarshmallowOrLater() && !AppUtils.hasReadStoragePermission(this)) {
            String[] permissions =
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
            requestPermissions(permissions, 1);
            return;
        }

        // Built here so resolveDriveClient only has to sign in and build the Drive client.
        final GoogleSignInClient signInClient = createSignInClient();
        // resolveDriveClient may wait for the sign-in, so it runs off the main thread; no client
        // (null) completes without a value.
        disposables.add(
                Maybe.fromCallable(() -> resolveDriveClient(signInClient))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                client -> {

                                    // A null task shows nothing at all: no list, no "no backups"
                                    // text, no retry.
                                    Task<MetadataBuffer> buffTask = apiRepository.findLatestRealmBackup(client);
                                    if (buffTask != null) {
                                        buffTask.addOnSuccessListener(metadataBuffer -> {
                                            // A null or empty buffer shows "no backups".
                                            if (metadataBuffer != null && metadataBuffer.getCount() > 0) {
                                                BackupListAdapter backupListAdapter =
                                                        new BackupListAdapter(this, kotlin.collections.CollectionsKt.toList(metadataBuffer), storageRepository, apiRepository, sharedPrefRepository);
                                                ((RecyclerView) findCachedViewById(ResourceIds.ViewIds.restore_recycler)).setAdapter(backupListAdapter);
                                            } else {
                                                findCachedViewById(ResourceIds.ViewIds.no_backups).setVisibility(View.VISIBLE);
                                            }
                                        }).addOnFailureListener(e -> findCachedViewById(ResourceIds.ViewIds.retry).setVisibility(View.VISIBLE));
                                    }
                                }
                                , error -> findCachedViewById(ResourceIds.ViewIds.retry).setVisibility(View.VISIBLE)
                                , () -> findCachedViewById(ResourceIds.ViewIds.retry).setVisibility(View.VISIBLE)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from loadBackups: once storage is granted the backups load,
        // otherwise the retry text is offered.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadBackups();
        } else if (requestCode == 1) {
            findCachedViewById(ResourceIds.ViewIds.retry).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed after super.onDestroy, so pending callbacks are dropped once the views are torn
        // down.
        disposables.dispose();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context first, and the locale wrapper goes on top of it.
        super.attachBaseContext(LocaleUtils.wrapContext(ViewPumpContextWrapper.wrap(newBase)));
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return dispatchingAndroidInjector;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the Drive client for the silently signed-in account, or null when the task or the
     * account is null or the sign-in fails. Waits for a sign-in still under way, so it must not
     * run on the main thread.
     */
    private DriveResourceClient resolveDriveClient(GoogleSignInClient signInClient) {

        // A one-element array holding the result of either branch below.
        final DriveResourceClient[] mDriveResourceClient = new DriveResourceClient[1];

        Task<GoogleSignInAccount> signInAccountTask = signInClient.silentSignIn();
        if (signInAccountTask != null) {
            // isSuccessful is false both for a failed task and for one not yet complete.
            if (signInAccountTask.isSuccessful()) {
                // There's immediate result available.

                GoogleSignInAccount signInAccount = signInAccountTask.getResult();
                if (signInAccount != null) {
                    mDriveResourceClient[0] = Drive.getDriveResourceClient(this, signInAccount);
                } else {
                    return null;
                }

            } else {
                // There's no immediate result ready, waits for the sign-in to complete.

                try {
                    // A sign-in failure is thrown as ExecutionException and recorded as a null
                    // client.
                    GoogleSignInAccount signInAccount = Tasks.await(signInAccountTask);

                    if (signInAccount != null) {
                        mDriveResourceClient[0] = Drive.getDriveResourceClient(this, signInAccount);
                    } else {
                        mDriveResourceClient[0] = null;
                    }
                } catch (ExecutionException | InterruptedException e) {
                    mDriveResourceClient[0] = null;
                }
            }
        }
        return mDriveResourceClient[0];
    }

    private GoogleSignInClient createSignInClient() {
        // Asks for Drive file scope and the account email. The Drive client below depends on this
        // scope.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestEmail()
                        .build();
        return GoogleSignIn.getClient(this, signInOptions);
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
