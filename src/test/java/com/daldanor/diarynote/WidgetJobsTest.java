/*
 * Exercises the app's reminder jobs, its start after a restore, and its home-screen widgets under
 * Robolectric, using diaries and preferences seeded through the CloudJobsTest and AppStart
 * helpers. Each test seeds diaries or flags and then drives the app by a broadcast, a start, a
 * widget click, a row factory or the configuration activity. It then checks job tags, stored job
 * ids, files, toasts and started intents. Every test relies on the phone set-up that runs before
 * it. The started-activity queue is drained before clicks, so each intent read belongs to the
 * click just made.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.receiver.WidgetService;
import com.daldanor.diarynote.receiver.WidgetWithHeader;
import com.daldanor.diarynote.receiver.WidgetWithList;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.WidgetClickActivity;
import com.daldanor.diarynote.ui.activity.WidgetConfiguration;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.evernote.android.job.JobManager;
import io.realm.Realm;
import java.io.File;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Background and widget jobs, and the widget layouts, from the app's start. */
public class WidgetJobsTest extends AppScreens {

  /**
   * Gives each test its own folder for the phone set-up and for media files, and deletes it
   * afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void phone() throws Exception {
    // Every test here stores and reads diaries and preferences only after this set-up has run with
    // its own temporary folder.
    CloudJobsTest.phone(tmp);
  }

  @After
  public void clear() {
    // Clears the Drive store directory property after each test, so a later test in the same JVM
    // does not inherit this one's value.
    System.clearProperty(com.google.android.gms.drive.Drive.STORE_DIR_PROPERTY);
  }

  /**
   * Builds a diary through the shared helper with its reminder due one day ahead (86,400,000 ms =
   * 24 h), so the reminder lies in the future when it is armed.
   */
  static DiaryEntry reminding(int id, String title) {
    DiaryEntry diary = CloudJobsTest.diary(id, title);
    diary.setHasReminder(true); // the reminder flag
    diary.setReminderDate(new Date(System.currentTimeMillis() + 86_400_000L));
    return diary;
  }

  static DiaryEntry stored(int id) {
    Realm realm = CloudJobsTest.realm();
    // Copies the row out of Realm so its fields stay readable after the instance is closed; a
    // missing id makes findFirst return null, and copyFromRealm then throws.
    DiaryEntry diary = realm.copyFromRealm(realm.where(DiaryEntry.class).equalTo("id", id).findFirst());
    realm.close();
    return diary;
  }

  static String tagOf(int jobId) {
    // A cancelled or unknown job id gives a null request, so this throws instead of returning a
    // tag.
    return JobManager.instance().getJobRequest(jobId).getTag();
  }

  /** After boot, then after a clock change, every diary reminder and the daily one are armed anew. */
  @Test
  public void bootAndClockChangeReArmReminders() throws Exception {
    CloudJobsTest.store(reminding(3801, "Dentist"));
    AppStart.prefs().setHasDailyAlarm(true);
    AppStart.prefs().setDailyAlarmHour(7);
    AppStart.prefs().setDailyAlarmMinute(30);
    // -1 marks the daily alarm as not scheduled, so the wait below can tell when boot has armed
    // it.
    AppStart.prefs().setAlarmJobId(-1);
    Application app = RuntimeEnvironment.getApplication();
    AppStart.launch("widget-boot-start");

    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // Waits for the diary's stored job id to leave 0 and the daily alarm id to leave -1, because
    // arming finishes after sendBroadcast returns.
    CloudJobsTest.await("reminders armed after boot",
        () -> stored(3801).getJobId() != 0 && AppStart.prefs().getAlarmJobId() != -1);
    int diaryJob = stored(3801).getJobId();
    int dailyJob = AppStart.prefs().getAlarmJobId();
    assertEquals("diary_reminder_tag", tagOf(diaryJob));
    assertEquals("daily_reminder_tag", tagOf(dailyJob));

    app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
    CloudJobsTest.await("reminders armed after the clock change",
        () -> stored(3801).getJobId() != diaryJob && AppStart.prefs().getAlarmJobId() != dailyJob);
    assertEquals("diary_reminder_tag", tagOf(stored(3801).getJobId()));
    assertTrue(JobManager.instance().getJobRequest(diaryJob) == null); // the old one cancelled
  }

  /** The start after a restore re-arms the reminders and copies the media back, once each. */
  @Test
  public void startAfterRestoreReArmsAndCopiesMediaBackOnce() throws Exception {
    // The second diary points at this path, which does not exist yet, so the media restore has to
    // recreate it.
    File lost = new File(tmp.newFolder("images"), "pier.png");
    // The 900-byte file placed under external storage here is what should come back to the lost
    // path.
    File backedUp = new File(Environment.getExternalStorageDirectory(), "My Diary/backup/media/images/pier.png");
    backedUp.getParentFile().mkdirs();
    CloudJobsTest.file(backedUp.getParentFile(), "pier.png", 900);
    CloudJobsTest.store(reminding(3901, "Pier"));
    Realm realm = CloudJobsTest.realm();
    realm.executeTransaction(r -> {
      DiaryEntry d = CloudJobsTest.diary(3902, "Pier photo", lost.getPath());
      r.insertOrUpdate(d);
    });
    realm.close();
    // Both flags ask the next start to re-arm all reminders and copy the local media back.
    AppStart.prefs().setResetAllDiariesAlarm(true);
    AppStart.prefs().setRestoreAllLocalMedia(true);

    startHome("widget-after-restore");
    CloudJobsTest.await("media copied back", () -> lost.exists());
    // Idles after the file appears, so the toast shown when the copy ends has been posted before
    // it is read.
    idle();
    assertEquals(900, lost.length());
    assertEquals("Restore done", ShadowToast.getTextOfLatestToast());
    int armed = stored(3901).getJobId();
    assertEquals("diary_reminder_tag", tagOf(armed));
    assertFalse(AppStart.prefs().isResetAllDiariesAlarm());
    assertFalse(AppStart.prefs().isRestoreAllLocalMedia());

    // On the second start, with both flags cleared, nothing is re-armed or copied and no new toast
    // appears, even though the file was deleted again.
    int toasts = ShadowToast.shownToastCount();
    lost.delete();
    startHome("widget-second-start");
    assertEquals(armed, stored(3901).getJobId());
    assertFalse(lost.exists());
    assertEquals(toasts, ShadowToast.shownToastCount());
  }

  /** Opens the activity the last started intent names, as the system does. */
  static Activity follow(Intent intent) {
    // setup takes the activity through create, start and resume; idling then lets navigation to
    // the linked screen finish.
    Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    idle();
    return activity;
  }

  static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The quick-add widget placed; add note, hand-write, record open the editor; the logo the app. */
  @Test
  public void quickAddWidgetOpensTheEditorByDeepLink() throws Exception {
    AppStart.prefs().setFirstStart(false);
    ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    int id = host.createWidget(WidgetWithHeader.class, R.layout.widget_with_header);
    View widget = host.getViewFor(id);
    // Empties the queue of started activities, so the intents read below come only from the widget
    // clicks.
    while (nextStarted() != null) {}

    // These are parallel arrays: add note carries no extra, hand-write sets hand=1 and record sets
    // record=1, each alongside fromLink=1.
    String[] extras = {null, "hand", "record"};
    int[] buttons = {R.id.widget_add_note, R.id.widget_add_hand_write, R.id.widget_add_record};
    for (int i = 0; i < buttons.length; i++) {
      assertTrue(widget.findViewById(buttons[i]).performClick());
      idle();
      Intent link = nextStarted();
      assertNotNull(link);
      // The navigation deep link carries its arguments in this bundle extra of the started intent.
      android.os.Bundle args = link.getBundleExtra("android-support-nav:controller:deepLinkExtras");
      assertEquals(1, args.getInt("fromLink"));
      if (extras[i] != null) assertEquals(1, args.getInt(extras[i]));
      // Only the first link is followed into the app, to check that it lands on the editor and to
      // take its screenshot.
      if (i == 0) {
        Activity editor = follow(link);
        assertTrue(String.valueOf(screen(editor)), screen(editor) instanceof EditFragment);
        screenshot(editor, "widget-add-note");
      }
    }
    widget.findViewById(R.id.widget_app_logo).performClick();
    assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  /** The host asks a widget's factory for rows on a binder thread, while the main looper goes on. */
  static <T> T onBinderThread(java.util.concurrent.Callable<T> call) throws Exception {
    java.util.concurrent.ExecutorService binder = java.util.concurrent.Executors.newSingleThreadExecutor();
    try {
      java.util.concurrent.Future<T> result = binder.submit(call);
      // Idles the main looper every 50 ms for up to 200 rounds (about 10 s), so work the factory
      // posts there can run; get then allows 1 s more before timing out.
      for (int i = 0; i < 200 && !result.isDone(); i++) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(50);
      }
      return result.get(1, java.util.concurrent.TimeUnit.SECONDS);
    } finally {
      binder.shutdown();
    }
  }

  /** The list widget shows title, date, text, photo and hides a locked diary's text; a row opens its diary. */
  @Test
  public void diaryListWidgetListsDiariesAndOpensOne() throws Exception {
    DiaryEntry locked = CloudJobsTest.diary(4502, "Secret");
    locked.setHasPassword(true); // the password flag
    DiaryEntry snowDay = CloudJobsTest.diary(4501, "Snow day", tmp.newFile("snow.png").getPath());
    snowDay.setFeaturedImageIndex(1); // the kept cover was the second photo, since removed
    CloudJobsTest.store(snowDay, locked);
    AppStart.prefs().setFirstStart(false);
    Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    int id = host.createWidget(WidgetWithList.class, R.layout.widget_with_list);
    assertTrue(host.getViewFor(id).findViewById(R.id.widget_list) instanceof ListView);

    // Puts the widget id the host assigned into the service intent, as the host would send it.
    Intent adapterIntent = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    WidgetService service = Robolectric.buildService(WidgetService.class, adapterIntent).create().get();
    RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(adapterIntent);
    // Calls onCreate and then onDataSetChanged, in the host's order, so the rows are loaded before
    // getCount is asked.
    rows.onCreate();
    rows.onDataSetChanged();
    View snow = null;
    View secret = null;
    FrameLayout parent = new FrameLayout(app);
    // Rows are matched by title, so the test does not depend on the order the factory returns them
    // in.
    for (int i = 0; i < rows.getCount(); i++) {
      int position = i;
      // Each RemoteViews is inflated under a throwaway parent so its text and visibility can be
      // read.
      View row = onBinderThread(() -> rows.getViewAt(position)).apply(app, parent);
      String title = ((TextView) row.findViewById(R.id.widget_item_title)).getText().toString();
      if (title.equals("Snow day")) snow = row;
      if (title.equals("Secret")) secret = row;
    }
    assertEquals("Snow day text", ((TextView) snow.findViewById(R.id.widget_item_description)).getText().toString());
    assertTrue(((TextView) snow.findViewById(R.id.widget_date)).getText().length() > 0);
    assertEquals(View.VISIBLE, snow.findViewById(R.id.widget_item_image).getVisibility());
    // The locked diary's row shows its title but an empty description.
    assertEquals("", ((TextView) secret.findViewById(R.id.widget_item_description)).getText().toString());

    // refreshed when the data change: a new diary is among the rows after the host asks again
    int before = rows.getCount();
    CloudJobsTest.store(CloudJobsTest.diary(4503, "Thaw"));
    // The factory reloads only when asked, so the count rises by exactly one after this call.
    rows.onDataSetChanged();
    assertEquals(before + 1, rows.getCount());

    // a row tapped: the host merges the row's id into the template that starts WidgetClickActivity
    while (nextStarted() != null) {}
    // Started with id 4501, as a tapped row's merged intent would give it; it then starts the main
    // activity, which is read next.
    Robolectric.buildActivity(WidgetClickActivity.class,
        new Intent(app, WidgetClickActivity.class).putExtra("id", 4501)).setup();
    Activity opened = follow(nextStarted());
    assertTrue(String.valueOf(screen(opened)), screen(opened) instanceof DiaryFragment);
    // The Snow day subject on the opened screen shows the id reached the diary view.
    assertEquals("Snow day", ((TextView) screen(opened).requireView().findViewById(R.id.subject)).getText().toString());
  }

  /** With a lock, placing the widget needs the password (a wrong one is refused); with none, at once. */
  @Test
  public void widgetConfigurationAsksForThePasswordOnlyWithALock() throws Exception {
    Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
    WidgetConfiguration open = Robolectric.buildActivity(WidgetConfiguration.class, configure).setup().get();
    // With no password set, the configuration ends at once with RESULT_OK.
    assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
    assertTrue(open.isFinishing());

    // Turning the lock on with password 2468 makes the next configuration ask for it.
    AppStart.prefs().setHavePassword(true);
    AppStart.prefs().setPassword("2468");
    WidgetConfiguration locked = Robolectric.buildActivity(WidgetConfiguration.class, configure).setup().get();
    screenshot(locked, "widget-configuration-lock");
    EditText password = locked.findViewById(R.id.security_password);
    // Setting the text alone runs the check: the wrong value keeps the result cancelled and the
    // activity open, while the right one returns RESULT_OK with widget id 42 and finishes.
    password.setText("1357");
    assertEquals(Activity.RESULT_CANCELED, shadowOf(locked).getResultCode());
    assertFalse(locked.isFinishing());
    password.setText("2468");
    assertEquals(Activity.RESULT_OK, shadowOf(locked).getResultCode());
    assertEquals(42, shadowOf(locked).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    assertTrue(locked.isFinishing());
  }
}
