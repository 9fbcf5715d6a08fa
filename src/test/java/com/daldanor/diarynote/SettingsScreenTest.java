/*
 * Drives the settings screens under Robolectric the way a user reaches them: home drawer, then a
 * header, then a preference, then the dialog it opens. Each test then checks the saved
 * preferences, scheduled jobs, notifications, mail files or restarted activities. Many choices
 * finish the current activity and start a new one, so tests chain steps: `started` reads the new
 * intent, `open` builds it, and the test carries on with the returned activity. State is shared
 * between steps through `AppStart.prefs()`, the `JobManager`, the latest dialog from
 * `ShadowDialog` and the backend server's outbox.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.afollestad.materialdialogs.WhichButton;
import com.daldanor.diarynote.backend.BackendServer;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.ui.activity.AllReminders;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.SettingsActivity;
import com.daldanor.diarynote.ui.fragment.SecurityFragment;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.security.Permission;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs, opened from the home drawer as a user does. */
public class SettingsScreenTest extends AppScreens {

  /**
   * Gives each test a fresh directory, deleted afterwards, for the backend server's root and for
   * the picked photo in the backup test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** The next activity of this class that the app started (others, e.g. the sign-in, skipped). */
  static Intent started(Activity from, Class<?> type) {
    // `getNextStartedActivity` removes each intent from the shadow's queue, so intents skipped
    // here are gone for later calls. When the queue runs empty the loop ends and the assertion
    // below fails.
    for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
      // Intents without a component are never matched and are dropped along with those for other
      // classes.
      if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
        return next;
      }
    }
    throw new AssertionError("not started: " + type.getSimpleName());
  }

  static SettingsActivity open(Intent intent) {
    // `setup` takes the activity through create, start and resume with this intent, so its extras
    // reach it. `idle` then runs the work that was queued meanwhile.
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    idle();
    return settings;
  }

  /** Home, drawer "settings", then the header at this position (-1: the header list itself). */
  static SettingsActivity settings(Activity main, int header) throws Exception {
    tapDrawerItem(main, 5L);
    SettingsActivity settings = open(started(main, SettingsActivity.class));
    // The tests use header 0 for security, 1 for appearance, 2 for reminders, 3 for backup and 4
    // for language.
    return header < 0 ? settings : header(settings, header);
  }

  /** Taps a header; on a phone its page replaces the header list in the same activity. */
  static SettingsActivity header(SettingsActivity settings, int header) {
    shadowOf(settings.getListView()).performItemClick(header);
    idle();
    return settings;
  }

  static void tapPreference(SettingsActivity settings, String key) {
    // Takes the first framework fragment as the open preference page. This holds after a header
    // tap on a phone, where the page replaces the list.
    PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    ListView list = page.getView().findViewById(android.R.id.list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Compared by identity, because the list adapter's items are the `Preference` objects
      // themselves. An unknown key makes `findPreference` return null, which no row equals, so the
      // loop falls through to the assertion.
      if (list.getAdapter().getItem(i) == page.findPreference(key)) {
        shadowOf(list).performItemClick(i);
        idle();
        return;
      }
    }
    throw new AssertionError("no preference " + key);
  }

  /**
   * Delegates to `AccessJobsTest.tap`, so material dialog buttons are pressed the same way in both
   * test classes.
   */
  static void tap(WhichButton button) {
    AccessJobsTest.tap(button);
  }

  /**
   * Every dialog helper below acts on this dialog, so each must be called after its dialog opens,
   * and a newer dialog takes its place.
   */
  static Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  static void type(int field, String text) {
    ((EditText) dialog().findViewById(field)).setText(text);
  }

  static String error(int layout) {
    // `String.valueOf` turns a missing error into the text "null", so a failing check shows a
    // readable mismatch instead of throwing.
    return String.valueOf(((TextInputLayout) dialog().findViewById(layout)).getError());
  }

  /** Taps row i of the dialog's list (single choice, colours, fonts). */
  static void tapRow(int i) {
    // The first `RecyclerView` found depth-first in the dialog window; the single-choice, colour
    // and font choosers each hold one.
    RecyclerView rows = find(dialog().getWindow().getDecorView(), RecyclerView.class);
    // Measuring and laying out in a fixed 1000 by 2000 box creates view holders for the visible
    // rows. Without this, `findViewHolderForAdapterPosition` returns null and the next line
    // throws.
    rows.measure(0, 0);
    rows.layout(0, 0, 1000, 2000);
    View row = rows.findViewHolderForAdapterPosition(i).itemView;
    // Font rows take the click on their `font_text` child, while other rows take it on the row
    // view itself.
    View font = row.findViewById(R.id.font_text);
    (font != null ? font : row).performClick();
    idle();
  }

  /**
   * Searches depth-first, pre-order, checking the root itself first. It returns the first match,
   * or null when the tree holds no view of the type.
   */
  static <T extends View> T find(View root, Class<T> type) {
    if (type.isInstance(root)) return type.cast(root);
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        T found = find(((ViewGroup) root).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Runs an action that ends with the app's restart (alarm, then exit), keeping this JVM. */
  static void restarting(Runnable action) {
    // Taken before the action runs, so the restart alarm it schedules can be read after the exit
    // is blocked.
    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    // A no-op handler keeps RxJava errors raised during the blocked exit from reaching the
    // thread's uncaught-exception handler.
    io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
    // The empty `checkPermission` allows everything else, including clearing the manager in
    // `finally`. The throwing `checkExit` turns `System.exit` into a `SecurityException` instead
    // of ending the JVM.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) { }
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      action.run();
      // If the action returns without exiting, this waits until the alarm is set. Both a blocked
      // exit and an interrupted wait count as the expected end.
      AccessJobsTest.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
    } catch (SecurityException | InterruptedException expected) {
    } finally {
      // Both global hooks are restored before the assertion, so a failing check cannot leave exits
      // blocked for later tests.
      System.setSecurityManager(null);
      io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
    }
    // The alarm's pending intent must reopen `MainActivity`; that is how the restart brings the
    // app back.
    assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
        .getSavedIntent().getComponent().getClassName());
  }

  static void resume(Activity activity) {
    // Pausing and then resuming makes the activity run `onResume` again. The tests use this on
    // home so it reacts to changed settings by finishing and starting a new `MainActivity`.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    idle();
  }

  /**
   * Resolves the attribute on the activity's theme, following references. `data` is the raw value:
   * a colour int, or nonzero for a true boolean. It stays 0 when the attribute does not resolve.
   */
  static int attr(Activity activity, int attr) {
    TypedValue value = new TypedValue();
    activity.getTheme().resolveAttribute(attr, value, true);
    return value.data;
  }

  /** Choose Arabic; settings and then the home screen come back in it. */
  @Test
  public void languageChoiceRestartsScreensInIt() throws Exception {
    Activity main = startHome("settings-language");
    SettingsActivity settings = settings(main, -1);
    // Five headers; row 4 is the language chooser, and its row 1 gives the "ar" locale checked
    // below.
    assertEquals(5, settings.getListView().getAdapter().getCount());
    shadowOf(settings.getListView()).performItemClick(4);
    idle();
    tapRow(1);
    tap(WhichButton.POSITIVE);
    // The choice finishes this settings activity and starts a new one, which comes up in the new
    // locale with right-to-left layout.
    assertTrue(settings.isFinishing());
    SettingsActivity again = open(started(settings, SettingsActivity.class));
    assertEquals("ar", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    assertEquals(View.LAYOUT_DIRECTION_RTL, again.getResources().getConfiguration().getLayoutDirection());
    screenshot(again, "settings-arabic");

    // Home, resumed after the change, finishes and restarts itself, marking the new intent with
    // `from_restart`.
    resume(main);
    assertTrue(main.isFinishing());
    Intent restart = started(main, MainActivity.class);
    assertTrue(restart.getBooleanExtra("from_restart", false));
    // Resets the JVM-wide default so later tests in the same run do not start in Arabic.
    Locale.setDefault(Locale.US);
  }

  /** The appearance page, opened anew as the last choice restarted settings, and the colour in this row of a chooser picked. */
  static SettingsActivity chooseColour(SettingsActivity page, String key, int row) {
    // The previous choice finished this page, so the restarted settings is read from the started
    // intents and reopened on header 1. The result is returned for the next step to continue from.
    page = header(open(started(page, SettingsActivity.class)), 1);
    tapPreference(page, key);
    tapRow(row);
    tap(WhichButton.POSITIVE);
    return page;
  }

  /** Light theme, a primary colour, a font (restart later) and a size; home comes back so. */
  @Test
  public void appearanceChangesComeBackOnHome() throws Exception {
    Activity main = startHome("settings-appearance");
    SettingsActivity page = settings(main, 1);
    tapPreference(page, "app_theme");
    ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
    idle();
    assertEquals("0", AppStart.prefs().getAppTheme());
    // The theme change restarts settings; the next `chooseColour` picks up that restart.
    assertTrue(page.isFinishing());

    page = chooseColour(page, "primary_color", 1);
    // The colour int stored for row 1 of the primary colour chooser, compared again on the
    // restarted home theme.
    int blue = 0xff3f51b5;
    assertEquals(Integer.valueOf(blue), AppStart.prefs().getPrimaryColor());

    page = chooseColour(page, "accent_color", 1);
    int accent = 0xffffc400;
    assertEquals(Integer.valueOf(accent), AppStart.prefs().getAccentColor());

    // Settings was restarted by the accent choice, so it is reopened once more for the font steps.
    page = header(open(started(page, SettingsActivity.class)), 1);
    tapPreference(page, "default_font");
    tapRow(1);
    // The font is stored as soon as its row is tapped, and a dialog with the restart message
    // follows. Its negative button postpones the restart, so the font size is set on this same
    // page.
    assertEquals(1, AppStart.prefs().getDefaultFontSelected(true));
    assertNotNull(AccessJobsTest.withText(dialog().getWindow().getDecorView(), page.getString(R.string.restart_msg)));
    tap(WhichButton.NEGATIVE);
    tapPreference(page, "default_font_size");
    // Row 2 of the size chooser stores 22.
    tapRow(2);
    tap(WhichButton.POSITIVE);
    assertEquals(22, AppStart.prefs().getDefaultFontSize());

    resume(main);
    assertTrue(main.isFinishing());
    // Home is rebuilt from the restart intent, so its theme must now carry the stored primary
    // colour and the light-theme flag.
    Activity home = Robolectric.buildActivity(MainActivity.class, started(main, MainActivity.class)).setup().get();
    idle();
    assertEquals(blue, attr(home, R.attr.colorPrimary));
    assertNotEquals(0, attr(home, R.attr.isLightTheme));
    screenshot(home, "settings-appearance-home");
    tapDrawerItem(home, 1L);
    // Drawer item 1 opens a screen whose bottom button is tinted with the stored accent colour.
    assertEquals(accent, ((FloatingActionButton) home.findViewById(R.id.bottom_fab)).getBackgroundTintList().getDefaultColor());
    screenshot(home, "settings-appearance-editor");
  }

  /** Set the app password with its e-mail (confirmed), the fingerprint switch, lock off. */
  @Test
  public void securitySetsAppPasswordThenTurnsLockOff() throws Exception {
    // Fingerprint support and detected hardware are set before the app starts, so the fingerprint
    // switch can be turned on below.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(
        RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
    Activity main = startHome("settings-security");
    SettingsActivity page = settings(main, 0);
    tapPreference(page, "security_code");
    type(R.id.password, "1357");
    // The mismatching repeat makes the first confirm fail with an error on the repeat field and
    // nothing saved. Only that field is retyped before the second confirm.
    type(R.id.rewrite_password, "1358");
    type(R.id.mail, "ann@example.org");
    tap(WhichButton.POSITIVE);
    assertEquals(page.getString(R.string.not_match_password), error(R.id.rewrite_input_layout_password));
    assertFalse(AppStart.prefs().hasPassword());
    type(R.id.rewrite_password, "1357");
    tap(WhichButton.POSITIVE);
    assertTrue(AppStart.prefs().hasPassword());
    assertEquals("1357", AppStart.prefs().getPassword());
    assertEquals("ann@example.org", AppStart.prefs().getEmail());

    tapPreference(page, "fingerprint_enable");
    assertTrue(AppStart.prefs().isFingerprintEnable());
    // A fresh launch with a password set opens on the `SecurityFragment` lock screen.
    assertTrue(screen(AppStart.launch("settings-locked")) instanceof SecurityFragment);

    // With a password set, the same switch asks only for the password. The right one clears both
    // the flag and the stored password.
    tapPreference(page, "security_code");
    type(R.id.password, "1357");
    tap(WhichButton.POSITIVE);
    assertFalse(AppStart.prefs().hasPassword());
    assertNull(AppStart.prefs().getPassword());
  }

  /** Password rules: changing the password asks the old one, the e-mail the password; recovery mail. */
  @Test
  public void securityChangesNeedThePassword() throws Exception {
    // Stops any server left from an earlier test before starting one rooted in this test's folder,
    // where the recovery mail is written.
    BackendServer.stop();
    BackendServer.start(8089, tmp.getRoot());
    AppStart.prefs().setHavePassword(true);
    AppStart.prefs().setPassword("1357");
    AppStart.prefs().setEmail("ann@example.org");
    // Sets the framework switch preference to on, matching the stored password, so the security
    // page shows the lock as on.
    android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putBoolean("security_code", true).commit();
    Activity main = startHome("settings-security-rules");
    ((EditText) screen(main).requireView().findViewById(R.id.security_password)).setText("1357");
    idle();
    SettingsActivity page = settings(main, 0);

    tapPreference(page, "change_security_code");
    type(R.id.old_password, "0000");
    type(R.id.password, "8642");
    type(R.id.rewrite_password, "8642");
    tap(WhichButton.POSITIVE);
    // A wrong old password leaves the dialog open with an error on the old-password field, so only
    // that field is retyped.
    assertEquals(page.getString(R.string.wrong_password), error(R.id.old_input_layout_password));
    type(R.id.old_password, "1357");
    tap(WhichButton.POSITIVE);
    assertEquals("8642", AppStart.prefs().getPassword());

    tapPreference(page, "change_security_email");
    type(R.id.mail, "bob@example.org");
    // The old password no longer works after the change, so the e-mail change is first refused and
    // then accepted with 8642.
    type(R.id.password, "1357");
    tap(WhichButton.POSITIVE);
    assertEquals(page.getString(R.string.wrong_password), error(R.id.input_layout_password));
    type(R.id.password, "8642");
    tap(WhichButton.POSITIVE);
    assertEquals("bob@example.org", AppStart.prefs().getEmail());

    tapPreference(page, "restore_security_code");
    // The confirmation text is the done message followed by the current address. The mail then
    // sits as one file in the outbox, addressed there and carrying the current password.
    String sent = page.getString(R.string.password_restore_done) + "bob@example.org";
    AccessJobsTest.await(() -> AccessJobsTest.withText(dialog().getWindow().getDecorView(), sent) != null);
    File[] mails = BackendServer.getOutboxDir().listFiles();
    assertEquals(1, mails.length);
    String mail = new String(java.nio.file.Files.readAllBytes(mails[0].toPath()), "UTF-8");
    assertTrue(mail, mail.startsWith("To: bob@example.org") && mail.contains("8642"));
  }

  /** The daily reminder at a picked time; the job notifies and sets the next day; off cancels. */
  @Test
  public void dailyReminderNotifiesAndRepeats() throws Exception {
    Activity main = startHome("settings-reminder");
    SettingsActivity page = settings(main, 2);
    tapPreference(page, "daily_reminder");
    TimePickerDialog picker = (TimePickerDialog) dialog();
    // Picks 21:30 in the time picker and confirms; the saved hour and a job tagged
    // `daily_reminder_tag` follow.
    picker.updateTime(21, 30);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(AppStart.prefs().hasDailyAlarm());
    assertEquals(21, AppStart.prefs().getDailyAlarmHour());
    int job = AppStart.prefs().getAlarmJobId();
    JobRequest request = JobManager.instance().getJobRequest(job);
    assertEquals("daily_reminder_tag", request.getTag());

    // Runs the pending daily job directly through the job library's proxy, so its notification and
    // rescheduling happen within this test.
    JobProxy.Common proxy = new JobProxy.Common(page, new JobCat("test"), job);
    proxy.executeJobRequest(proxy.getPendingRequest(true, true), null);
    NotificationManager notes = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(page.getString(R.string.diary_today),
        shadowOf(notes).getNotification(999).extras.getCharSequence("android.title").toString());
    // The job schedules its successor under a new id. Its start offset, added to now, falls at
    // hour 21, and it is more than a minute away, so it is not an immediate rerun.
    int next = AppStart.prefs().getAlarmJobId();
    assertNotEquals(job, next);
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.setTimeInMillis(System.currentTimeMillis() + JobManager.instance().getJobRequest(next).getStartMs());
    assertEquals(21, tomorrow.get(Calendar.HOUR_OF_DAY));
    assertTrue(JobManager.instance().getJobRequest(next).getStartMs() > 60_000);

    // Tapping the switch again turns the reminder off, and the pending job is removed from the
    // `JobManager`.
    tapPreference(page, "daily_reminder");
    assertFalse(AppStart.prefs().hasDailyAlarm());
    assertNull(JobManager.instance().getJobRequest(next));
  }

  /** A diary with a reminder is listed under "all reminders" and can be cleared there. */
  @Test
  public void allRemindersListsAndClears() throws Exception {
    Activity main = startHome("settings-all-reminders");
    SettingsActivity page = settings(main, 2);
    DiaryEntry diary = page.diaryDao.createDiary().getValue();
    // Edits are made on a detached copy and written back with `saveDiary`.
    DiaryEntry edit = page.diaryDao.copyDetached(diary);
    edit.setTitle("Call grandma");
    page.diaryDao.saveDiary(edit);
    Calendar when = Calendar.getInstance();
    // Schedules the diary's reminder two days ahead of now.
    when.add(Calendar.DAY_OF_MONTH, 2);
    page.alarmRepository.scheduleDiaryReminder(page.diaryDao.getById(diary.getId()), when, 0);

    tapPreference(page, "all_reminders");
    Activity list = Robolectric.buildActivity(AllReminders.class, started(page, AllReminders.class)).setup().get();
    idle();
    RecyclerView rows = list.findViewById(R.id.all_reminder_recycler);
    int count = rows.getAdapter().getItemCount();
    View row = null;
    // Searches for the diary's row by its title, since the row's position in the list is not
    // fixed. The loop stops at the first match.
    for (int i = 0; i < count && row == null; i++) {
      View item = rows.findViewHolderForAdapterPosition(i).itemView;
      if ("Call grandma".equals(((TextView) item.findViewById(R.id.remind_name)).getText().toString())) row = item;
    }
    assertNotNull(row);
    screenshot(list, "settings-all-reminders");
    row.findViewById(R.id.remind_clear).performClick();
    idle();
    // Confirms the clear. The diary loses its reminder, and the list shrinks by one row.
    tap(WhichButton.POSITIVE);
    assertFalse(page.diaryDao.getById(diary.getId()).hasReminder());
    assertEquals(count - 1, rows.getAdapter().getItemCount());
  }

  /** Back up into "My Diary", change the data, restore (storage asked again): the app restarts with the backup. */
  @Test
  public void localBackupThenRestoreOnNextStart() throws Exception {
    // Storage access is granted first, so the backup can write to external storage.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Activity main = startHome("settings-backup");
    SettingsActivity page = settings(main, 3);
    DiaryEntry diary = page.diaryDao.createDiary().getValue();
    DiaryEntry edit = page.diaryDao.copyDetached(diary);
    edit.setTitle("Before backup");
    page.diaryDao.saveDiary(edit);
    File photo = tmp.newFile("lake.png");
    java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
    com.yanzhenjie.album.AlbumFile picked = new com.yanzhenjie.album.AlbumFile();
    picked.setPath(photo.getPath());
    page.diaryDao.addFiles(page.diaryDao.getById(diary.getId()),
        new java.util.ArrayList<>(java.util.Collections.singletonList(picked)), true, false);

    // Media backup is switched on, which is why the image copy checked below is expected next to
    // the database copy.
    tapPreference(page, "media_backup");
    tapPreference(page, "backup");
    tap(WhichButton.POSITIVE);
    // The backup holds the database as `data/default.realm` and the images under `media/images`,
    // both inside "My Diary/backup".
    File copy = new File(Environment.getExternalStorageDirectory(), "My Diary/backup/data/default.realm");
    String done = page.getString(R.string.backup_done_in_dir)
        + Environment.getExternalStorageDirectory().getAbsolutePath() + "/My Diary";
    AccessJobsTest.await(() -> AccessJobsTest.withText(dialog().getWindow().getDecorView(), done) != null);
    assertTrue(copy.length() > 0);
    assertTrue(new File(copy.getParentFile().getParentFile(), "media/images/lake.png").exists());
    // The photo is deleted and the title changed after the backup, so the restore has to bring
    // both back.
    assertTrue(photo.delete());
    edit.setTitle("After backup");
    page.diaryDao.saveDiary(edit);

    String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage); // revoked in the system settings
    tapPreference(page, "restore");
    tap(WhichButton.POSITIVE); // storage asked, then granted in the system dialog
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
    ((PreferenceFragment) page.getFragmentManager().getFragments().get(0)).onRequestPermissionsResult(
        2, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    idle();
    assertTrue("restore not asked again", dialog().isShowing());
    // Confirming the restore ends with the app's restart, which `restarting` catches without
    // ending the JVM.
    restarting(() -> tap(WhichButton.POSITIVE));
    // The relaunched app finishes the restore at start and shows its toast. The old title, the
    // restored photo file and a cleared restore-media flag confirm it.
    Activity next = AppStart.launch("settings-restored");
    String restored = next.getString(R.string.restore_done);
    AccessJobsTest.await(() -> restored.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("Before backup", page.diaryDao.getById(diary.getId()).getTitle());
    assertFalse(AppStart.prefs().isRestoreAllLocalMedia());
    assertTrue(photo.exists());
  }
}
