/*
 * Runs cloud backup, restore and Drive attachment flows end to end from the app's start, with a
 * Drive store kept in a temporary folder named by Drive.STORE_DIR_PROPERTY. Before each test
 * phone() sets up a battery above low, a validated network and a real WorkManager, and
 * watchActivities records every activity created so clear() can detach their windows afterwards.
 * Helpers write diaries straight into the default Realm, put files into the backup folder on
 * Drive, and wait for results by alternating main looper idles with sleeps, since backups run on
 * WorkManager threads. Tests then read back what the app wrote to Drive, to preferences or to the
 * screen.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.RestoreActivity;
import com.daldanor.diarynote.ui.activity.SettingsActivity;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Task;
import io.realm.Realm;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud jobs against the Drive and sign-in replacements, from the app's start. */
public class CloudJobsTest extends AppScreens {

  /**
   * Each test gets its own folders for the Drive store and media files, deleted after the test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Title of the backup folder on Drive; putOnDrive and the first sign-in test look it up by this
   * title.
   */
  static final String FOLDER = "Diary_Note_Backup";

  /** What the phone gives: a Drive store, a battery that is not low, WorkManager as its provider starts it. */
  @Before
  public void phone() throws Exception {
    // The phone is set up before the app starts, so the start already sees the Drive store, the
    // battery and the network.
    phone(tmp);
  }

  /**
   * Takes the folder as a parameter, so the same phone can be set up from any TemporaryFolder.
   */
  static void phone(TemporaryFolder tmp) throws Exception {
    // The Drive store lives in a fresh folder per test; clear() removes the property afterwards.
    System.setProperty(Drive.STORE_DIR_PROPERTY, tmp.newFolder("drive").getPath());
    Application app = RuntimeEnvironment.getApplication();
    // A sticky battery broadcast at level 80 of scale 100 while discharging: the battery reads 80%
    // and is not low, so work that needs a battery that is not low may run.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    android.net.ConnectivityManager cm =
        (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    // The active network gets INTERNET and VALIDATED capabilities, so checks that ask for a
    // working connection see one.
    android.net.NetworkCapabilities validated = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
    shadowOf(validated).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(validated).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
    // A real WorkManagerImpl becomes the singleton, as the library's own start would make it, so
    // backup work the app enqueues actually runs.
    Configuration config = new Configuration.Builder().build();
    WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
        new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
  }

  /**
   * Every activity created during the test, including those the app starts itself.
   */
  private final List<Activity> shown = new ArrayList<>();

  @Before
  public void watchActivities() {
    // Registered on the shared application before each test; only onActivityCreated records
    // anything.
    RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
        new Application.ActivityLifecycleCallbacks() {
          @Override public void onActivityCreated(Activity a, android.os.Bundle b) { shown.add(a); }
          @Override public void onActivityStarted(Activity a) {}
          @Override public void onActivityResumed(Activity a) {}
          @Override public void onActivityPaused(Activity a) {}
          @Override public void onActivityStopped(Activity a) {}
          @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
          @Override public void onActivityDestroyed(Activity a) {}
        });
  }

  /** The windows of this test's screens go, so their lists do not redraw in the next test. */
  @After
  public void clear() {
    for (Activity a : shown) {
      // peekDecorView returns null for a window whose decor was never made, without making one;
      // only windows still attached are removed.
      View decor = a.getWindow().peekDecorView();
      if (decor != null && decor.isAttachedToWindow()) a.getWindowManager().removeViewImmediate(decor);
    }
    System.clearProperty(Drive.STORE_DIR_PROPERTY);
  }

  // ---- helpers ----

  static Realm realm() {
    Application app = RuntimeEnvironment.getApplication();
    // Realm.init and the app's createConfiguration run on every call, so the default configuration
    // is the app's own; the caller must close the returned instance.
    Realm.init(app);
    RealmConfigProvider.factory.createConfiguration(app);
    return Realm.getDefaultInstance();
  }

  static DiaryEntry diary(int id, String title, String... images) {
    DiaryEntry diary = new DiaryEntry();
    diary.setId(id);
    diary.setTitle(title);
    diary.setContent(title + " text");
    diary.setCreatedDate(new Date());
    // Each path becomes a Tag of type 1, the type these tests use for photos (videos use 2).
    for (String image : images) diary.getTags().add(new Tag(image, 1));
    return diary;
  }

  static void store(DiaryEntry... diaries) {
    Realm realm = realm();
    realm.executeTransaction(r -> {
      // insertOrUpdate replaces an entry with the same id, so storing a diary again does not
      // duplicate it.
      for (DiaryEntry d : diaries) r.insertOrUpdate(d);
    });
    realm.close();
  }

  static File file(File dir, String name, int size) throws Exception {
    File f = new File(dir, name);
    byte[] bytes = new byte[size];
    // Each byte is (i * 7 + size) cut to 8 bits, so the content depends on the size; size 3 gives
    // 3, 10, 17.
    for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7 + size);
    try (OutputStream out = new FileOutputStream(f)) {
      out.write(bytes);
    }
    return f;
  }

  static DriveResourceClient drive() {
    // The Drive client is made with a null account.
    return Drive.getDriveResourceClient(RuntimeEnvironment.getApplication(), null);
  }

  static <T> T done(Task<T> task) {
    // A failed task throws an AssertionError carrying the task's exception as its cause, so the
    // Drive error shows in the report.
    if (!task.isSuccessful()) throw new AssertionError("Drive task failed", task.getException());
    return task.getResult(); // the Drive stand-in's tasks are done when handed out
  }

  /** The untrashed Drive items with this title, in the store's order (oldest first). */
  static List<Metadata> onDrive(String title) {
    List<Metadata> list = new ArrayList<>();
    // Matches the title exactly across the whole store, not only inside the backup folder.
    for (Metadata m : done(drive().query(new Query.Builder()
        .addFilter(Filters.eq(SearchableField.TITLE, title)).build()))) list.add(m);
    return list;
  }

  /** Puts a file into the backup folder of the Drive store, making the folder first if missing. */
  static void putOnDrive(String title, byte[] bytes) throws Exception {
    DriveResourceClient c = drive();
    List<Metadata> folders = onDrive(FOLDER);
    // Uses the first folder with the backup title, or makes one under the root folder when none
    // exists.
    DriveFolder folder = folders.isEmpty()
        ? done(c.createFolder(done(c.getRootFolder()), new MetadataChangeSet.Builder().setTitle(FOLDER).build()))
        : folders.get(0).getDriveId().asDriveFolder();
    DriveContents contents = done(c.createContents());
    try (OutputStream out = contents.getOutputStream()) {
      out.write(bytes);
    }
    // The contents must be written and their stream closed before createFile commits them.
    done(c.createFile(folder, new MetadataChangeSet.Builder().setTitle(title).build(), contents));
  }

  /** Lets the main looper and WorkManager's threads run until the condition holds (20 s at most). */
  static void await(String what, Callable<Boolean> condition) throws Exception {
    // Up to 200 rounds of idle plus 100 ms sleep, about 20 s; the condition is checked right after
    // each idle, so one that already holds returns without sleeping.
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) return;
      Thread.sleep(100);
    }
    throw new AssertionError("timed out waiting for: " + what);
  }

  /** Signs in as a user does in the sign-in screen that the app's sign-in intent opens. */
  static void confirmSignIn(Intent signInIntent) {
    // setup shows the sign-in screen; clicking the "Sign in" text must end it with RESULT_OK.
    Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signInIntent).setup().get();
    clickText(hub.getWindow().getDecorView(), "Sign in");
    assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
  }

  static boolean clickText(View view, String text) {
    // contentEquals compares with the view's CharSequence, spans included in the text; the first
    // match in depth-first order is clicked and performClick's result returned.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view.performClick();
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (clickText(group.getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  /** Drawer "Settings", then the header "Backup": the backup preferences as their screen opens. */
  static PreferenceActivity openBackupSettings(Activity home) throws Exception {
    // Drains the queue of started activities, so the next one read is the settings screen drawer
    // item 5 starts.
    while (shadowOf(home).getNextStartedActivity() != null) {} // what the app started before
    tapDrawerItem(home, 5L);
    Intent settingsIntent = shadowOf(home).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
    PreferenceActivity settings =
        Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
    idle();
    ListView headers = settings.getListView();
    // Finds the header whose fragment is BackupPreferenceFragment; if several matched, the last
    // would win.
    int backup = -1;
    for (int i = 0; i < headers.getAdapter().getCount(); i++) {
      PreferenceActivity.Header h = (PreferenceActivity.Header) headers.getAdapter().getItem(i);
      if (SettingsActivity.BackupPreferenceFragment.class.getName().equals(h.fragment)) backup = i;
    }
    // A fresh view from the adapter is passed to performItemClick; the click either shows the
    // fragment in place or starts another SettingsActivity with the fragment named in its intent.
    headers.performItemClick(headers.getAdapter().getView(backup, null, headers), backup, backup);
    idle();
    Intent fragmentIntent = shadowOf(settings).getNextStartedActivity();
    if (fragmentIntent == null) return settings; // single pane: shown in place
    PreferenceActivity screen =
        Robolectric.buildActivity(SettingsActivity.class, fragmentIntent).setup().get();
    idle();
    return screen;
  }

  /**
   * Collects every ListView in the tree in depth-first order, nested ones included, into found and
   * returns it.
   */
  static List<ListView> lists(View view, List<ListView> found) {
    if (view instanceof ListView) found.add((ListView) view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
    }
    return found;
  }

  /** Taps the preference with this key in the list of the preference screen shown. */
  static void tapPreference(PreferenceActivity screen, String key) {
    ListView list = screen.getFragmentManager().findFragmentById(android.R.id.content) == null ? null : null;
    // First pass: the last ListView that holds a Preference with this key is the one to tap; lists
    // without an adapter are skipped.
    for (ListView candidate : lists(screen.getWindow().getDecorView(), new ArrayList<>())) {
      if (candidate.getAdapter() == null) continue;
      for (int i = 0; i < candidate.getAdapter().getCount(); i++) {
        Object item = candidate.getAdapter().getItem(i);
        if (item instanceof android.preference.Preference
            && key.equals(((android.preference.Preference) item).getKey())) list = candidate;
      }
    }
    // Second pass clicks the first position in that list holding the key; the loop does not run
    // when no list was found.
    for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof android.preference.Preference
          && key.equals(((android.preference.Preference) item).getKey())) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return;
      }
    }
    throw new AssertionError("no preference " + key);
  }

  static MainActivityViewModel viewModel(Activity main) {
    // The provider is scoped to the activity, so it hands back the same view model instance
    // MainActivity uses.
    return new ViewModelProvider((MainActivity) main).get(MainActivityViewModel.class);
  }

  // ---- first sign-in ----

  /** First start, sign in, the sync options asked once, the backup folder made; then silent sign-in. */
  @Test
  public void firstSignInAsksSyncOptionsAndMakesTheBackupFolder() throws Exception {
    // A diary is in the database before the first start, so the first backup has something to
    // upload.
    store(diary(4001, "Harbour walk"));
    // AppStart.launch is used without marking first start done, so this is the fresh start that
    // shows the login button.
    Activity activity = AppStart.launch("cloud-first-start");
    View login = screen(activity).requireView().findViewById(R.id.login_button);
    login.performClick();
    idle();
    // The sign-in intent is taken from the activities started for result; confirmSignIn signs in
    // on that screen, then receiveResult hands RESULT_OK back to the activity as the screen's
    // answer.
    Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
    confirmSignIn(signIn);
    shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
    idle();

    MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(options.isShowing());
    screenshot(activity, "cloud-sync-options");
    RecyclerView rows = DialogListExtKt.getRecyclerView(options);
    // Position 0 (automatic backup) stays on; tapping position 1 turns media backup off before
    // confirming.
    rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // media backup off
    DialogActionExtKt.getActionButton(options, WhichButton.POSITIVE).performClick();
    idle();
    assertTrue(AppStart.prefs().isAutomaticCloudBackup());
    assertFalse(AppStart.prefs().isMediaCloudBackup());
    assertTrue(AppStart.prefs().hasUserSelectedSyncOptions());

    // Exactly one backup folder exists, made by the app, and it is a starred folder.
    List<Metadata> folders = onDrive(FOLDER);
    assertEquals(1, folders.size());
    assertTrue(folders.get(0).isFolder() && folders.get(0).isStarred());

    // a later start signs in silently: the account is there, no dialog again, no second folder
    Activity later = startHome("cloud-later-start");
    assertNotNull(viewModel(later).getAccount());
    // The latest dialog is still the options dialog, so the later start asked nothing.
    assertEquals(options, ShadowDialog.getLatestDialog());
    assertEquals(1, onDrive(FOLDER).size());
  }

  /** A user signed in earlier and chose the sync options (defaults: automatic, media, Wi-Fi only). */
  static void signedIn() {
    // Signs in without the app being open, so the app's start finds a signed-in account.
    confirmSignIn(new Intent(RuntimeEnvironment.getApplication(), SignInHubActivity.class));
    AppStart.prefs().setUserHasSelectSyncOptions(true);
    // Storage read permission is granted up front, so backup and restore read media without
    // prompting.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  static long live() {
    Realm realm = realm();
    // Size in bytes of the default Realm file as it is now, the size an uploaded copy of the live
    // database must have.
    long length = new File(realm.getPath()).length();
    realm.close();
    return length;
  }

  // ---- backup ----

  /** "Back up now": five older copies become four plus the live one; media not yet there go up, media gone from the phone not. */
  @Test
  public void backUpNowKeepsFourNewestCopiesAndUploadsNewMedia() throws Exception {
    signedIn();
    File media = tmp.newFolder("media");
    File beach = file(media, "beach.png", 3000);
    File dunes = file(media, "dunes.png", 2000);
    // gone.png is never created, so it exists only in the diary, not on the phone.
    DiaryEntry diary = diary(3601, "Dunes", beach.getPath(), new File(media, "gone.png").getPath(), dunes.getPath());
    diary.getRecords().add(new com.daldanor.diarynote.db.models.RealmRecord(
        file(media, "wind.m4a", 1500).getPath(), "wind.m4a", 1000L, "today", 0));
    store(diary);
    // Five earlier copies of 1 to 5 bytes, so each copy's file size tells which one it is; the
    // 1-byte copy is the oldest.
    for (int i = 1; i <= 5; i++) putOnDrive("default.realm", new byte[i]);
    // beach.png is already on Drive, at 10 bytes, so the backup must not upload the local
    // 3000-byte file again.
    putOnDrive("beach.png", new byte[10]);

    Activity home = startHome("cloud-backup-home");
    // Tapping the cloud_backup preference starts the backup, announced by a toast.
    tapPreference(openBackupSettings(home), "cloud_backup");
    assertEquals("Backup started", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    // The live size is read after the tap, for comparing with the new copy.
    long liveLength = live();
    // Done once default.realm is back to five copies (four kept plus the new one) and both new
    // media files are up.
    await("database and media on Drive", () -> onDrive("default.realm").size() == 5
        && onDrive("dunes.png").size() == 1 && onDrive("wind.m4a").size() == 1);
    List<Metadata> copies = onDrive("default.realm");
    // Copies of sizes 2 to 5 remain in store order: the 1-byte oldest was removed, and the fifth
    // copy is the live database.
    for (int i = 0; i < 4; i++) assertEquals(i + 2, copies.get(i).getFileSize()); // the oldest pruned
    assertEquals(liveLength, copies.get(4).getFileSize());
    assertEquals(1, onDrive("beach.png").size()); // already there: not uploaded again
    assertEquals(2000, onDrive("dunes.png").get(0).getFileSize());
    assertEquals(0, onDrive("gone.png").size()); // no empty copy goes up
  }

  /** Automatic backup: a change made, the app left: the database goes up (media off: none). */
  @Test
  public void leavingTheAppAfterAChangeBacksUp() throws Exception {
    signedIn();
    // Media backup is off, so lake.png, which the new diary references, must stay off Drive.
    AppStart.prefs().setMediaCloudBackup(false);
    File image = file(tmp.newFolder("media"), "lake.png", 1200);
    store(diary(3602, "Lake"));
    AppStart.prefs().setFirstStart(false);
    Application app = RuntimeEnvironment.getApplication();
    // The controller is kept so the test can drive the activity through pause, stop and destroy
    // itself.
    org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric
        .buildActivity(MainActivity.class,
            app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
        .setup();
    idle();
    Activity home = controller.get();
    Realm realm = realm();
    // The change is written to Realm while the app runs; idle lets the app see it before leaving.
    realm.executeTransaction(r -> r.insertOrUpdate(diary(3603, "Lake again", image.getPath())));
    realm.close();
    idle();
    // Back on home finishes the activity; the lifecycle calls that follow are the leaving that
    // starts the automatic backup.
    home.onBackPressed();
    assertTrue(home.isFinishing());
    controller.pause().stop().destroy();
    await("database on Drive", () -> onDrive("default.realm").size() == 1);
    // Extra time and an idle give any media upload the chance to appear before checking that none
    // did.
    Thread.sleep(500);
    idle();
    assertEquals(0, onDrive("lake.png").size());
  }

  // ---- restore ----

  static class Exited extends Error {}

  static byte[] liveBytes() throws Exception {
    Realm realm = realm();
    // Reads the whole live database file, used as the bytes of a backup copy.
    byte[] bytes = Files.readAllBytes(new File(realm.getPath()).toPath());
    realm.close();
    return bytes;
  }

  static List<String> homeTitles(Activity home) {
    RecyclerView recycler = screen(home).requireView().findViewById(R.id.recycler);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
      // Scrolls to each position and idles so that row is bound and laid out;
      // findViewHolderForAdapterPosition returns null for rows not on screen.
      recycler.scrollToPosition(i);
      idle();
      titles.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView
          .findViewById(R.id.subject)).getText().toString());
    }
    return titles;
  }

  static RestoreActivity openRestore(Activity home, Runnable beforeTap) throws Exception {
    PreferenceActivity backup = openBackupSettings(home);
    // Runs after the backup settings open but before the tap, so a test can, for example, go
    // offline for the restore screen alone.
    beforeTap.run();
    tapPreference(backup, "cloud_restore");
    Intent intent = shadowOf(backup).getNextStartedActivity();
    RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class, intent).setup().get();
    idle();
    return restore;
  }

  /** The backups newest first with date and size; the older one chosen; the app restarts with it. */
  @Test
  public void restoreListsBackupsNewestFirstAndRestartsWithTheChosenOne() throws Exception {
    signedIn();
    store(diary(3701, "Old harbour"));
    // The older copy holds only "Old harbour", the newer adds "Market day", and "After the backup"
    // is stored after both uploads, so it is in neither copy.
    byte[] older = liveBytes();
    putOnDrive("default.realm", older);
    store(diary(3702, "Market day"));
    byte[] newer = liveBytes();
    putOnDrive("default.realm", newer);
    Realm realm = realm();
    realm.executeTransaction(r -> r.insertOrUpdate(diary(3703, "After the backup")));
    realm.close();

    RestoreActivity restore = openRestore(startHome("cloud-restore-home"), () -> {});
    RecyclerView list = restore.findViewById(R.id.restore_recycler);
    // The adapter is set only once the backup list has arrived from Drive.
    await("backups listed", () -> list.getAdapter() != null);
    assertEquals(2, list.getAdapter().getItemCount());
    screenshot(restore, "cloud-restore-list");
    View first = list.findViewHolderForAdapterPosition(0).itemView;
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    // Expected sizes come from BackupManager's own formatFileSize, so the check does not rest on
    // the formatting.
    com.daldanor.diarynote.drive2.BackupManager sizes = new com.daldanor.diarynote.drive2.BackupManager(AppStart.prefs());
    assertEquals(sizes.formatFileSize(newer.length, true),
        ((TextView) first.findViewById(R.id.backup_size)).getText().toString());
    assertEquals(sizes.formatFileSize(older.length, true),
        ((TextView) second.findViewById(R.id.backup_size)).getText().toString());
    assertTrue(((TextView) first.findViewById(R.id.backup_date)).getText().length() > 0);

    // The rows are newest first, so the second row is the older copy.
    second.performClick();
    idle();
    androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    SecurityManager before = System.getSecurityManager();
    // Every permission check passes, but System.exit throws Exited; the earlier SecurityManager is
    // restored in finally.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(java.security.Permission perm) {}
      @Override public void checkPermission(java.security.Permission perm, Object context) {}
      @Override public void checkExit(int status) {
        throw new Exited();
      }
    });
    boolean exited = false;
    try {
      confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
    } catch (Exited e) {
      exited = true;
    } finally {
      System.setSecurityManager(before);
    }
    assertTrue("the app did not end for its restart", exited);
    // The restart is an alarm whose PendingIntent carries an intent for MainActivity.
    org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm relaunch = shadowOf(
        (android.app.AlarmManager) restore.getSystemService(android.content.Context.ALARM_SERVICE))
        .getNextScheduledAlarm();
    assertEquals(MainActivity.class.getName(),
        shadowOf(relaunch.operation).getSavedIntent().getComponent().getClassName());
    // Both flags are stored for the next start to act on after the restore.
    assertTrue(AppStart.prefs().isResetAllDiariesAlarm() && AppStart.prefs().isRestoreAllLocalMedia());

    // The next start reads the restored database: only the older copy's diary is listed.
    List<String> titles = homeTitles(startHome("cloud-restored"));
    assertTrue(titles.toString(), titles.contains("Old harbour"));
    assertFalse(titles.toString(), titles.contains("Market day") || titles.contains("After the backup"));
  }

  /** On Android 6+: the restore screen asks for storage first; once granted, the backups are listed. */
  @Test
  public void restoreListsBackupsOnceStorageIsGranted() throws Exception {
    // Signs in and marks the sync options chosen but grants no storage permission, so the restore
    // screen must ask for it.
    confirmSignIn(new Intent(RuntimeEnvironment.getApplication(), SignInHubActivity.class));
    AppStart.prefs().setUserHasSelectSyncOptions(true);
    putOnDrive("default.realm", new byte[] {1, 2, 3});
    RestoreActivity restore = openRestore(startHome("cloud-restore-permission"), () -> {});
    // The permissions the screen asked for are granted, then the answer is delivered by hand with
    // request code 1.
    String[] asked = shadowOf(restore).getLastRequestedPermission().requestedPermissions;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
    int granted = android.content.pm.PackageManager.PERMISSION_GRANTED;
    restore.onRequestPermissionsResult(1, asked, new int[] {granted, granted}); // the system dialog's answer
    RecyclerView list = restore.findViewById(R.id.restore_recycler);
    await("backups listed", () -> list.getAdapter() != null);
    // One copy was put on Drive, so once granted the list holds exactly one row.
    assertEquals(1, list.getAdapter().getItemCount());
  }

  /** Restore error paths: offline shows retry; signed out, retry shows retry again; no backup: "No backups found"; Drive unreachable: retry. */
  @Test
  public void restoreOfflineOrSignedOutOffersRetryAndNoBackupSaysSo() throws Exception {
    // Storage is granted here, so the errors come only from the network, the sign-in and Drive.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.READ_EXTERNAL_STORAGE);
    AppStart.prefs().setUserHasSelectSyncOptions(true);
    Activity home = startHome("cloud-restore-offline");
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
        home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo online = cm.getActiveNetworkInfo();
    // The network goes away after the settings open and just before the restore is tapped, so only
    // the restore screen sees the phone offline.
    RestoreActivity restore = openRestore(home, () -> shadowOf(cm).setActiveNetworkInfo(null));
    TextView retry = restore.findViewById(R.id.retry);
    assertEquals(View.VISIBLE, retry.getVisibility());
    screenshot(restore, "cloud-restore-retry");

    shadowOf(cm).setActiveNetworkInfo(online);
    retry.performClick(); // not signed in: no Drive session, so retry again
    await("retry again", () -> retry.getVisibility() == View.VISIBLE);

    // After signing in the Drive store has no backups, so retry leads to the no-backups view.
    confirmSignIn(new Intent(restore, SignInHubActivity.class));
    retry.performClick();
    View none = restore.findViewById(R.id.no_backups);
    await("no backups", () -> none.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, retry.getVisibility());

    // The store path now points to a plain file instead of a folder.
    System.setProperty(Drive.STORE_DIR_PROPERTY, tmp.newFile("unreachable").getPath()); // the query fails
    retry.performClick();
    await("retry after the failed query", () -> retry.getVisibility() == View.VISIBLE);
    // When retry shows again, the no-backups view is hidden.
    assertEquals(View.GONE, none.getVisibility());
  }

  // ---- attachments from Drive ----

  /** The colour in the middle of what the view shows, once Glide has put a picture there. */
  static int shownColour(View root, int id) throws Exception {
    android.widget.ImageView view = root.findViewById(id);
    // Waits until the view holds a BitmapDrawable, then reads the bitmap's middle pixel, for a
    // one-colour picture its colour.
    await("picture in view", () -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
  }

  /** Photos and a video uploaded earlier, gone from the phone: pager, gallery and video tile show the Drive copies. */
  @Test
  public void missingAttachmentsAreShownFromTheirDriveCopies() throws Exception {
    signedIn();
    File media = tmp.newFolder("media");
    // lake.png is never written to the phone; its only copy is the red picture on Drive.
    File lake = new File(media, "lake.png");
    putOnDrive("lake.png", png(android.graphics.Color.RED));
    File clip = new File(media, "clip.mp4");
    // clip.mp4 is made, uploaded and deleted, so its only copy is the one on Drive.
    MediaJobsTest.mp4(clip, 20);
    putOnDrive("clip.mp4", Files.readAllBytes(clip.toPath()));
    assertTrue(clip.delete());
    DiaryEntry diary = diary(4101, "Lake from Drive", lake.getPath());
    // The video is pinned as a Tag of type 2.
    diary.getPinnedTags().add(new Tag(clip.getPath(), 2));
    store(diary);

    Activity activity = startHome("cloud-missing-home");
    RecyclerView list = screen(activity).requireView().findViewById(R.id.recycler);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    // The first page of the diary's backdrop pager must show the red Drive picture.
    View page = MediaJobsTest.row(activity.getWindow().getDecorView(), R.id.backdrop_recycler, 0);
    assertEquals(android.graphics.Color.RED, shownColour(page, R.id.backdrop_imageView));
    screenshot(activity, "cloud-missing-backdrop");

    MediaJobsTest.openGallery(activity, R.id.gallery_images);
    View tile = MediaJobsTest.row(screen(activity).requireView(), R.id.images_recycler, 0);
    assertEquals(android.graphics.Color.RED, shownColour(tile, R.id.image));
    // The drive indicator marks a tile whose picture came from the Drive copy.
    assertEquals(View.VISIBLE, tile.findViewById(R.id.drive_indicator).getVisibility());
    screenshot(activity, "cloud-missing-gallery");

    ((com.google.android.material.bottomnavigation.BottomNavigationView) activity
        .findViewById(R.id.main_bottom_navigation_view)).setSelectedItemId(R.id.gallery_videos);
    idle();
    View video = MediaJobsTest.row(screen(activity).requireView(), R.id.videos_recycler, 0);
    // the tile is marked as the Drive copy (Glide makes no frame from a video's bytes: its error picture shows)
    await("video tile marked", () -> video.findViewById(R.id.drive_indicator).getVisibility() == View.VISIBLE);
    screenshot(activity, "cloud-missing-video");
  }

  /** A 40x30 PNG of one colour, as the bytes of a photo file. */
  static byte[] png(int colour) {
    // eraseColor fills all 40x30 pixels and PNG is lossless, so the decoded picture has exactly
    // this colour.
    android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
    return png.toByteArray();
  }

  /** What the diary screen and the videos tab hand the list when the diary changes: one attachment, each path in turn, laid out at once. */
  static void showInTurn(View root, int list, int type, String... paths) {
    RecyclerView recycler = root.findViewById(list);
    recycler.setItemAnimator(null); // a freed tile is reused at once, not after its animation
    @SuppressWarnings("unchecked")
    androidx.recyclerview.widget.ListAdapter<Tag, ?> adapter =
        (androidx.recyclerview.widget.ListAdapter<Tag, ?>) recycler.getAdapter();
    for (String path : paths) {
      // A null list first empties the adapter, so the next one-item list binds row 0 anew with the
      // new path.
      adapter.submitList(null);
      adapter.submitList(java.util.Collections.singletonList(new Tag(path, type)));
      MediaJobsTest.row(root, list, 0);
    }
  }

  /**
   * A tile that shows another diary's attachment by the time Drive answers for the one it
   * showed before keeps what it shows. The Drive stand-in answers at once, a phone's Drive later:
   * the diaries (on Drive only, then local ones) are shown before the main thread takes any answer.
   */
  @Test
  public void lateDriveAnswerLeavesATileShowingAnotherAttachment() throws Exception {
    signedIn();
    File media = tmp.newFolder("media");
    File heron = new File(media, "heron.png");
    Files.write(heron.toPath(), png(android.graphics.Color.BLUE));
    // heron.png is local and blue; lake.png exists only on Drive and is red.
    putOnDrive("lake.png", png(android.graphics.Color.RED));
    File clip = new File(media, "clip.mp4");
    MediaJobsTest.mp4(clip, 20);
    putOnDrive("clip.mp4", Files.readAllBytes(clip.toPath()));
    assertTrue(clip.delete());
    File swan = new File(media, "swan.mp4");
    MediaJobsTest.mp4(swan, 20);
    DiaryEntry diary = diary(4102, "Heron", heron.getPath());
    diary.getPinnedTags().add(new Tag(swan.getPath(), 2));
    store(diary);

    Activity activity = startHome("cloud-late-home");
    RecyclerView list = screen(activity).requireView().findViewById(R.id.recycler);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    View decor = activity.getWindow().getDecorView();
    String lake = new File(media, "lake.png").getPath();
    // The backdrop row shows lake, then heron twice, before the main thread runs any Drive answer;
    // the late answer for lake must leave the heron picture, so the row stays blue.
    showInTurn(decor, R.id.backdrop_recycler, 1, lake, heron.getPath(), heron.getPath());
    idle();
    assertEquals(android.graphics.Color.BLUE,
        shownColour(MediaJobsTest.row(decor, R.id.backdrop_recycler, 0), R.id.backdrop_imageView));

    MediaJobsTest.openGallery(activity, R.id.gallery_videos);
    View videos = screen(activity).requireView();
    // The same for the videos tab: clip is only on Drive, swan is local; swan's tile must not be
    // marked as a Drive copy when the answer for clip arrives.
    showInTurn(videos, R.id.videos_recycler, 2, clip.getPath(), swan.getPath(), swan.getPath());
    idle();
    assertEquals(View.GONE,
        MediaJobsTest.row(videos, R.id.videos_recycler, 0).findViewById(R.id.drive_indicator).getVisibility());
  }
}
