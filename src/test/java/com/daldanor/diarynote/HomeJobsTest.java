/*
 * Drives the home screen under Robolectric the way a user would: browsing, switching layout,
 * searching, sorting, filtering from the drawer, selecting, sharing, deleting, signing in and out,
 * the update check, and the empty states. Each test gets an activity from startHome and replaces
 * the stored diaries with store(). It then taps views, menus, drawer items and dialogs. After each
 * tap, settle() runs the main looper and background work before the drawn rows are read back
 * through titles(). Tests that expect a started activity first drain the queue with skipStarted,
 * so nextStarted returns the intent of the tapped action. System properties set for Drive and
 * sign-in are cleared afterwards, so later tests do not see them.
 */
package com.daldanor.diarynote;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.daldanor.diarynote.backend.BackendServer;
import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.models.Category;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.ui.activity.About;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.SettingsActivity;
import com.daldanor.diarynote.ui.adapter2.MultiChoiceAdapter;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import io.realm.Realm;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen jobs from the app's start, as a user does them. */
public class HomeJobsTest extends AppScreens {

  /**
   * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so the
   * backend, Drive and file data never carry over between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** The backend replacement with its own data folder. */
  @Before
  @Override
  public void startBackend() throws Exception {
    // This overrides the inherited startBackend, so the server runs on a data folder that is new
    // for each test.
    BackendServer.start(8089, tmp.newFolder("backend"));
  }

  @After
  public void forgetSettings() {
    // The Drive folder set in selectShareAndDelete lies in the deleted temporary folder, so the
    // property must not reach later tests.
    System.clearProperty(Drive.STORE_DIR_PROPERTY);
  }

  /**
   * Months are given from 1 and shifted for GregorianCalendar, which counts from 0. For example,
   * (2021, 4, 1) becomes 1 April 2021. Noon keeps the time away from day boundaries in date
   * filters.
   */
  private static DiaryEntry diary(int id, String title, String content, int year, int month, int day) {
    DiaryEntry diary = new DiaryEntry();
    diary.setId(id);
    diary.setTitle(title);
    diary.setContent(content);
    diary.setCreatedDate(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
    return diary;
  }

  /** Replaces the stored diaries by these, as written earlier; the home list follows the store. */
  private static void store(Activity activity, DiaryEntry... diaries) throws Exception {
    ((MainActivity) activity).realm.executeTransaction(r -> {
      // Everything is deleted first so no diary from earlier steps stays in the list.
      // insertOrUpdate then writes each diary under its own id.
      r.where(DiaryEntry.class).findAll().deleteAllFromRealm();
      for (DiaryEntry diary : diaries) r.insertOrUpdate(diary);
    });
    // The home list follows the store asynchronously, so it has to settle before rows are read.
    settle();
  }

  /** Lets the list's background diff and the main looper finish. */
  private static void settle() throws Exception {
    // The condition is never true, so all 8 rounds always run, about 240 ms of looping plus a
    // final idle.
    waitFor(() -> false, 8);
  }

  private static void waitFor(BooleanSupplier done, int times) throws Exception {
    // The loop stops early once done reports true, and gives up after the given number of rounds
    // without failing. The caller's later asserts decide the result.
    for (int i = 0; i < times && !done.getAsBoolean(); i++) {
      idle();
      Thread.sleep(30);
    }
    // This last idle always runs, so work posted during the final sleep is processed too.
    idle();
  }

  private static RecyclerView recycler(Activity activity) {
    return screen(activity).requireView().findViewById(R.id.recycler);
  }

  /** The titles of the rows as drawn, in list order; each row must show the diary the adapter holds there. */
  private static List<String> titles(Activity activity) {
    MultiChoiceAdapter<?, ?> adapter = (MultiChoiceAdapter<?, ?>) recycler(activity).getAdapter();
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      // This needs a view holder for every position, so it only works while all rows are laid out.
      View row = recycler(activity).findViewHolderForAdapterPosition(i).itemView;
      titles.add(((TextView) row.findViewById(R.id.subject)).getText().toString());
      // Each drawn title must equal the adapter's item at that position, which catches rows bound
      // to stale data.
      assertEquals("row " + i, ((DiaryEntry) adapter.getItemAt(i)).getTitle(), titles.get(i));
    }
    return titles;
  }

  /** Taps the row at this position; the diary screen opens on the diary the row shows. */
  private static void open(Activity activity, int position, String title) throws Exception {
    recycler(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    settle();
    // The screen is passed as the message, so a failure shows which screen opened instead.
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof DiaryFragment);
    assertEquals(title, text(activity, R.id.subject));
  }

  private static View view(Activity activity, int id) {
    return screen(activity).requireView().findViewById(id);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) view(activity, id)).getText().toString();
  }

  private static Menu menu(Activity activity) {
    return ((Toolbar) activity.findViewById(R.id.top_bar)).getMenu();
  }

  private static void tapMenu(Activity activity, int id) throws Exception {
    // The tap goes through the toolbar menu as a user's tap would, and settle lets the resulting
    // re-sort or layout change finish.
    menu(activity).performIdentifierAction(id, 0);
    settle();
  }

  @SuppressWarnings("unchecked")
  private static <T> T field(Object owner, String name) throws Exception {
    // getDeclaredField looks only at the owner's own class, not its superclasses, so the name must
    // be declared on that exact class.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(owner);
  }

  /** The latest dialog, which must be showing. */
  private static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A dialog that was dismissed still counts as latest, so isShowing is checked as well.
    assertTrue("no dialog shown", dialog != null && dialog.isShowing());
    return dialog;
  }

  private static void tapPositive(Dialog dialog) throws Exception {
    // The positive button is found by id inside the dialog's own view tree.
    dialog.findViewById(R.id.md_button_positive).performClick();
    settle();
  }

  /** Picks the day (month from 0) in the drawer's calendar and taps its done button. */
  private static void pickDay(Activity activity, int year, int month, int day) throws Exception {
    // In these tests, drawer item 3 opens the calendar picker, which is then found by its fragment
    // tag.
    tapDrawerItem(activity, 3L);
    CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
        ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("FRAG_TAG_DATE_PICKER");
    // The month counts from 0 here, so (2021, 2, 14) selects 14 March 2021.
    picker.onDayOfMonthSelected(year, month, day);
    picker.getView().findViewById(R.id.done_button).performClick();
    settle();
  }

  /** The activity started last; the ones the app's start opened (the sign-in it asks for) are skipped before. */
  private static Intent nextStarted(Activity activity) {
    // Each call consumes one queued intent, so two calls read two different starts.
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertNotNull("no activity started", next);
    return next;
  }

  private static void skipStarted(Activity activity) {
    // Drains every queued start, so the next nextStarted sees only what the following action
    // starts.
    while (shadowOf(activity).getNextStartedActivity() != null) { }
  }

  /** The user confirms the sign-in stand-in's screen. */
  private static void confirmSignIn() {
    // The sign-in activity is built and set up on its own, and each button labelled "Sign in" is
    // clicked.
    Activity signIn = Robolectric.buildActivity(SignInHubActivity.class).setup().get();
    ArrayList<View> buttons = new ArrayList<>();
    signIn.getWindow().getDecorView().findViewsWithText(buttons, "Sign in", View.FIND_VIEWS_WITH_TEXT);
    for (View button : buttons) if (button instanceof Button) button.performClick();
  }

  /**
   * Trashed files are excluded, so a deleted backup copy no longer counts.
   */
  private static int driveCopies(DriveResourceClient drive, String name) {
    return drive.query(new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, name))
        .addFilter(Filters.eq(SearchableField.TRASHED, false)).build()).getResult().getCount();
  }

  /** Newest first with the count, the grid/list switch kept in the settings, a diary with a password asks for it. */
  @Test
  public void browseSwitchLayoutAndOpen() throws Exception {
    // Secret plans (id 2, May) lists before Lake walk (id 1, April), which shows newest first by
    // default.
    Activity activity = startHome("home-browse");
    DiaryEntry secret = diary(2, "Secret plans", "", 2021, 5, 1);
    secret.setHasPassword(true);
    secret.setPassword("4321");
    store(activity, diary(1, "Lake walk", "Two herons", 2021, 4, 1), secret);
    assertEquals(asList("Secret plans", "Lake walk"), titles(activity));
    assertEquals("2", text(activity, R.id.search_results));
    assertEquals(View.GONE, view(activity, R.id.add_note_empty).getVisibility());
    assertTrue(recycler(activity).getLayoutManager() instanceof LinearLayoutManager);

    // The layout menu switches to a staggered grid and stores that choice in the preferences. The
    // order must stay the same.
    tapMenu(activity, R.id.view_layout);
    assertTrue(recycler(activity).getLayoutManager() instanceof StaggeredGridLayoutManager);
    assertTrue(AppStart.prefs().isGrid());
    assertEquals(asList("Secret plans", "Lake walk"), titles(activity));
    screenshot(activity, "home-grid");

    // Tapping a diary with a password shows a dialog instead of opening the diary.
    recycler(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    Dialog ask = dialog();
    EditText password = ask.findViewById(R.id.password);
    password.setText("1234");
    tapPositive(ask);
    // With a wrong password, the dialog stays open with the error text and the home screen
    // remains.
    assertTrue(ask.isShowing());
    assertEquals(activity.getString(R.string.wrong_password),
        String.valueOf(((com.google.android.material.textfield.TextInputLayout) ask.findViewById(R.id.input_layout_password)).getError()));
    assertTrue(screen(activity) instanceof HomeFragment);
    password.setText("4321");
    tapPositive(ask);
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof DiaryFragment);
  }

  /** Search by title only (the default), then title and content, then clear the search. */
  @Test
  public void searchTitleThenContentThenClear() throws Exception {
    Activity activity = startHome("home-search");
    store(activity, diary(1, "Lake walk", "Two herons", 2021, 4, 1),
        diary(2, "Market", "Bought a LAKE map", 2021, 4, 2));
    MenuItem search = menu(activity).findItem(R.id.action_search);
    search.expandActionView();
    idle();
    // The title-only checkbox lives in the menu as an action view and starts checked.
    CheckBox titleOnly = (CheckBox) menu(activity).findItem(R.id.title_only).getActionView();
    assertTrue(menu(activity).findItem(R.id.title_only).isVisible());
    assertTrue(titleOnly.isChecked());
    SearchView searchView = (SearchView) search.getActionView();

    // With title-only search, "lake" matches only Lake walk. After unchecking, content matches
    // too: Market's "Bought a LAKE map" shows the search ignores case.
    searchView.setQuery("lake", false);
    settle();
    assertEquals(asList("Lake walk"), titles(activity));
    assertEquals("lake", text(activity, R.id.search_title));
    titleOnly.performClick();
    settle();
    assertEquals(asList("Market", "Lake walk"), titles(activity));
    searchView.setQuery("heron", false);
    settle();
    assertEquals(asList("Lake walk"), titles(activity));
    screenshot(activity, "home-search");

    // Collapsing the search view clears the filter, restores the full list and hides the search
    // header.
    search.collapseActionView();
    settle();
    assertEquals(asList("Market", "Lake walk"), titles(activity));
    assertEquals(View.GONE, view(activity, R.id.search_layout).getVisibility());
  }

  /** The six orders of the sort menu. */
  @Test
  public void sortSixOrders() throws Exception {
    Activity activity = startHome("home-sort");
    // Ids 1..3 are Banana (2021), Cherry (2019) and Apple (2020). Older/newer first follow the id
    // order (1,2,3 and 3,2,1). Date ascending and descending follow the created date, giving
    // Cherry, Apple, Banana and the reverse.
    store(activity, diary(1, "Banana", "", 2021, 1, 1), diary(2, "Cherry", "", 2019, 1, 1),
        diary(3, "Apple", "", 2020, 1, 1));
    tapMenu(activity, R.id.filter_older_first);
    assertEquals(asList("Banana", "Cherry", "Apple"), titles(activity));
    tapMenu(activity, R.id.filter_title_ascending);
    assertEquals(asList("Apple", "Banana", "Cherry"), titles(activity));
    tapMenu(activity, R.id.filter_title_descending);
    assertEquals(asList("Cherry", "Banana", "Apple"), titles(activity));
    tapMenu(activity, R.id.filter_date_ascending);
    assertEquals(asList("Cherry", "Apple", "Banana"), titles(activity));
    tapMenu(activity, R.id.filter_date_descending);
    assertEquals(asList("Banana", "Apple", "Cherry"), titles(activity));
    tapMenu(activity, R.id.filter_newer_first);
    assertEquals(asList("Apple", "Cherry", "Banana"), titles(activity));
    // After newer first, position 1 is Cherry, so tapping it must open Cherry.
    open(activity, 1, "Cherry");
  }

  /** Filter from the drawer by a tag, by a day of the calendar, by favourites; the header tells which. */
  @Test
  public void filterByTagDayAndFavourites() throws Exception {
    Activity activity = startHome("home-filter");
    DiaryEntry standup = diary(1, "Standup", "", 2021, 3, 14);
    standup.getCategories().add(new Category("work"));
    DiaryEntry trip = diary(2, "Trip", "", 2019, 5, 4);
    trip.getCategories().add(new Category("travel"));
    trip.setFavorite(true);
    DiaryEntry hike = diary(3, "Hike", "", 2020, 6, 1);
    hike.getCategories().add(new Category("travel"));
    store(activity, standup, trip, hike);

    // Drawer item 2 lists the tags as secondary entries. The entry is found by its text, since its
    // position depends on the tags stored.
    tapDrawerItem(activity, 2L);
    Drawer drawer = field(screen(activity), "drawerResult");
    int travel = -1;
    for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
      IDrawerItem<?, ?> item = drawer.getAdapter().getItem(i);
      if (item instanceof SecondaryDrawerItem && "travel".equals(((SecondaryDrawerItem) item).getName().getText())) travel = i;
    }
    assertTrue("no tag entry 'travel' in the drawer", travel >= 0);
    drawer.getRecyclerView().findViewHolderForAdapterPosition(travel).itemView.performClick();
    settle();
    assertEquals(asList("Trip", "Hike"), titles(activity));
    assertEquals(View.VISIBLE, view(activity, R.id.search_layout).getVisibility());
    assertEquals("travel", text(activity, R.id.search_title));

    // With month 2 counted from 0, this is 14 March 2021. Only Standup has that date, and the
    // header shows the date written out.
    pickDay(activity, 2021, 2, 14);
    assertEquals(asList("Standup"), titles(activity));
    assertTrue(text(activity, R.id.search_title), text(activity, R.id.search_title).contains("14 March 2021"));

    // Drawer item 4 filters to favourites. Only Trip is marked, and the header uses the favourite
    // label.
    tapDrawerItem(activity, 4L);
    settle();
    assertEquals(asList("Trip"), titles(activity));
    assertEquals(activity.getString(R.string.favorite), text(activity, R.id.search_title));
    screenshot(activity, "home-favourites");

    view(activity, R.id.close_search).performClick();
    settle();
    // Closing the filter restores every diary, newest id first. Position 1 is then Trip.
    assertEquals(asList("Hike", "Trip", "Standup"), titles(activity));
    open(activity, 1, "Trip");
  }

  /** Long-press selects, share sends the first chosen diary, delete removes the chosen ones with their files, reminder and Drive copies. */
  @Test
  public void selectShareAndDelete() throws Exception {
    File driveDir = tmp.newFolder("drive");
    // Drive storage is pointed at a fresh folder, and sign-in is confirmed before home starts, so
    // the Drive client below has a signed-in account.
    System.setProperty(Drive.STORE_DIR_PROPERTY, driveDir.getPath());
    confirmSignIn();
    Activity activity = startHome("home-select");
    File files = tmp.newFolder("files");
    File recorded = new File(files, "recorded.m4a");
    File imported = new File(files, "imported.mp3");
    File drawing = new File(files, "drawing.png");
    File photo = new File(files, "photo.jpg");
    // Each file gets a few bytes so existence checks have real files. The test expects only
    // recorded and drawing to be removed on delete, while imported and photo stay.
    for (File file : asList(recorded, imported, drawing, photo)) Files.write(file.toPath(), new byte[] {1, 2, 3});
    DiaryEntry old = diary(1, "Old notes", "", 2020, 1, 1);
    old.getRecords().add(new RealmRecord(recorded.getPath(), "recorded", 1000, "today", 0));
    old.getRecords().add(new RealmRecord(imported.getPath(), "imported", 1000, "today", 1));
    old.getTags().add(new Tag(drawing.getPath(), 2));
    old.getTags().add(new Tag(photo.getPath(), 0));
    // A job scheduled one hour ahead is tied to the diary. Deleting the diary must cancel it,
    // which the final null lookup checks.
    int job = new JobRequest.Builder("diary_reminder_tag").setExact(3_600_000L).build().schedule();
    old.setJobId(job);
    old.setHasReminder(true);
    old.setReminderDate(new GregorianCalendar(2030, 0, 1).getTime());
    assertNotNull(JobManager.instance().getJobRequest(job));
    store(activity, diary(2, "Lake walk", "Two herons", 2021, 4, 1), old);

    // a copy of the recorded file in the backup folder of the signed-in user's Drive
    DriveResourceClient drive = Drive.getDriveResourceClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
    MetadataBuffer folders = drive.query(new Query.Builder()
        .addFilter(Filters.eq(SearchableField.TITLE, "Diary_Note_Backup")).build()).getResult();
    // The backup folder is reused if a query finds it and created under the root otherwise. One
    // copy named like the recorded file is then placed in it.
    DriveFolder folder = folders.getCount() > 0 ? folders.get(0).getDriveId().asDriveFolder()
        : drive.createFolder(drive.getRootFolder().getResult(), new MetadataChangeSet.Builder()
            .setTitle("Diary_Note_Backup").setMimeType(DriveFolder.MIME_TYPE).build()).getResult();
    DriveContents contents = drive.createContents().getResult();
    try (OutputStream out = contents.getOutputStream()) {
      out.write("copy".getBytes(StandardCharsets.UTF_8));
    }
    drive.createFile(folder, new MetadataChangeSet.Builder().setTitle("recorded.m4a").build(), contents);
    assertEquals(1, driveCopies(drive, "recorded.m4a"));

    RecyclerView list = recycler(activity);
    // Position 0 is Lake walk (id 2) and 1 is Old notes. The long-press starts selection and the
    // tap adds a second diary. Tapping 0 again deselects it, leaving only Old notes.
    list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    idle();
    ActionMode mode = field(((MainActivity) activity).multiChoiceHelper, "actionMode");
    assertEquals("2 selected", String.valueOf(mode.getTitle()));
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    assertEquals("1 selected", String.valueOf(mode.getTitle()));
    screenshot(activity, "home-selected");

    skipStarted(activity);
    mode.getMenu().performIdentifierAction(R.id.share_diary, 0);
    idle();
    // Sharing starts a chooser that wraps the send intent. Its subject is the selected diary's
    // title.
    Intent chooser = nextStarted(activity);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Old notes", send.getStringExtra(Intent.EXTRA_SUBJECT));

    mode.getMenu().performIdentifierAction(R.id.remove_diary, 0);
    idle();
    // The removal asks for confirmation first. Only after the positive tap are the diary, its
    // files, its job and the Drive copy gone.
    tapPositive(dialog());
    assertEquals(asList("Lake walk"), titles(activity));
    assertFalse(recorded.exists());
    assertFalse(drawing.exists());
    assertTrue(imported.exists());
    assertTrue(photo.exists());
    assertNull(JobManager.instance().getJobRequest(job));
    assertEquals(0, driveCopies(drive, "recorded.m4a"));
  }

  /** The drawer opens the settings and About, offers Remove ads while not unlocked, signs in and out. */
  @Test
  public void drawerEntriesAndAccount() throws Exception {
    // These properties give the signed-in account its name and email. The finally block clears
    // them so other tests start signed in without them.
    System.setProperty(GoogleSignIn.NAME_PROPERTY, "Ann Lee");
    System.setProperty(GoogleSignIn.EMAIL_PROPERTY, "ann@example.org");
    try {
      Activity activity = startHome("home-drawer");
      skipStarted(activity);
      // Drawer items 5 and 6 start the settings and About activities. Item 7 must exist while ads
      // are not removed.
      tapDrawerItem(activity, 5L);
      assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
      tapDrawerItem(activity, 6L);
      assertEquals(About.class.getName(), nextStarted(activity).getComponent().getClassName());
      Drawer drawer = field(screen(activity), "drawerResult");
      assertTrue("no Remove ads entry", drawer.getPosition(7L) >= 0);

      AccountHeader header = field(screen(activity), "headerResult");
      // The account list must be shown for its profile entries to be tapped. Profile 100 starts
      // the sign-in activity, whose result is then fed back by hand.
      header.toggleSelectionList(activity);
      tapDrawerItem(activity, 100L);
      Intent signIn = nextStarted(activity);
      assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
      confirmSignIn();
      shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
      settle();
      IProfile<?> active = header.getActiveProfile();
      assertEquals("ann@example.org", String.valueOf(active.getEmail().getText()));
      assertEquals("Ann Lee", String.valueOf(active.getName().getText()));
      screenshot(activity, "home-signed-in");

      if (!header.isSelectionListShown()) header.toggleSelectionList(activity);
      // Profile 200 signs out. Afterwards there is no signed-in account, the active profile has no
      // email and the sign-in entry 100 is offered again.
      tapDrawerItem(activity, 200L);
      assertNull(GoogleSignIn.getLastSignedInAccount(activity));
      assertNull(header.getActiveProfile().getEmail());
      assertTrue(header.getProfiles().stream().anyMatch(p -> p.getIdentifier() == 100L));
    } finally {
      System.clearProperty(GoogleSignIn.NAME_PROPERTY);
      System.clearProperty(GoogleSignIn.EMAIL_PROPERTY);
    }
  }

  /** A newer version served by the backend brings the update dialog, whose button opens the store. */
  @Test
  public void newerVersionOffersUpdate() throws Exception {
    // A served version of 99.0 is newer than the app's, so the check must bring the update dialog.
    // The test polls up to 100 rounds because the check runs in the background.
    Files.write(BackendServer.getVersionFile().toPath(), "99.0\n".getBytes(StandardCharsets.UTF_8));
    Activity activity = startHome("home-update");
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 100);
    Dialog update = dialog();
    assertEquals(activity.getString(R.string.new_update),
        ((TextView) update.findViewById(R.id.md_text_title)).getText().toString());
    screenshot(activity, "home-update");
    skipStarted(activity);
    tapPositive(update);
    // The positive button opens the app's store page through a market link.
    assertEquals("market://details?id=com.daldanor.diarynote", nextStarted(activity).getDataString());
  }

  /** The update check's rule: dotted versions compare by number; the same, an older, a missing or a garbled version is no update. */
  @Test
  public void versionCompareRules() throws Exception {
    // DriveBackupManager needs a Realm, so the default one is set up as the other tests do before
    // it is built.
    Realm.init(RuntimeEnvironment.getApplication());
    RealmConfigProvider.factory.createConfiguration(RuntimeEnvironment.getApplication());
    DriveBackupManager manager = new DriveBackupManager(Realm.getDefaultInstance(), RuntimeEnvironment.getApplication());
    // No version file yet, so there is no update.
    assertFalse("no version file", newer(manager, "1.0"));
    Files.write(BackendServer.getVersionFile().toPath(), "1.10".getBytes(StandardCharsets.UTF_8));
    // Versions compare per number, not as text: 1.10 is newer than 1.9 although "1.10" < "1.9" as
    // strings. "1.10.0" equals "1.10", and "2" is ahead of the served version.
    assertTrue(newer(manager, "1.9"));
    assertFalse(newer(manager, "1.10"));
    assertFalse(newer(manager, "1.10.0"));
    assertFalse(newer(manager, "2"));
    Files.write(BackendServer.getVersionFile().toPath(), "1.10.0.1".getBytes(StandardCharsets.UTF_8));
    assertTrue(newer(manager, "1.10"));
    Files.write(BackendServer.getVersionFile().toPath(), "beta".getBytes(StandardCharsets.UTF_8));
    // A served version that is not numeric gives no update.
    assertFalse(newer(manager, "1.0"));
  }

  private static boolean newer(DriveBackupManager manager, String current) throws Exception {
    AtomicReference<Boolean> answer = new AtomicReference<>();
    // The answer arrives through the subscription, so the test polls until it is set.
    manager.checkForUpdate(current).subscribe(answer::set);
    waitFor(() -> answer.get() != null, 100);
    return answer.get();
  }

  /** The app's screen destroyed (closed, or restarted for a new theme): its list observer, which refreshes the list widget, goes with it. */
  @Test
  public void closedHomeReleasesItsListObserver() throws Exception {
    // The first start is marked done, and the activity is launched from the package's launcher
    // intent.
    AppStart.prefs().setFirstStart(false);
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcher).setup();
    settle();
    // The filtered results come from the activity's view model, which must have an observer while
    // the screen lives.
    LiveData<?> diaries = new ViewModelProvider(app.get()).get(MainActivityViewModel.class).getFilteredResults();
    assertTrue(diaries.hasObservers());
    // After pause, stop and destroy, no observer may remain on the results.
    app.pause().stop().destroy();
    assertFalse("an observer outlives the destroyed screen", diaries.hasObservers());
  }

  /** The answers when there is nothing to show: no tags, no favourites, no diary that day, an empty list that offers a new note. */
  @Test
  public void nothingToShowAnswers() throws Exception {
    Activity activity = startHome("home-nothing");
    store(activity, diary(1, "Lake walk", "", 2021, 4, 1));
    // With no tags stored, drawer item 2 only shows a toast. Drawer item 4 with no favourites does
    // the same and leaves the list unchanged.
    tapDrawerItem(activity, 2L);
    assertEquals(activity.getString(R.string.no_tags), ShadowToast.getTextOfLatestToast());
    tapDrawerItem(activity, 4L);
    assertEquals(activity.getString(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
    assertEquals(asList("Lake walk"), titles(activity));
    // Month 3 counted from 0 is April, so 2 April 2021 finds nothing: the one diary is dated 1
    // April. The count reads 0.
    pickDay(activity, 2021, 3, 2);
    assertEquals(activity.getString(R.string.no_result_found), ShadowToast.getTextOfLatestToast());
    assertEquals("0", text(activity, R.id.search_results));

    // With no diaries, closing the day filter leaves an empty list. The empty view shows, and
    // tapping it opens the edit screen for a new note.
    store(activity);
    screen(activity).requireView().findViewById(R.id.close_search).performClick();
    settle();
    assertEquals(View.VISIBLE, view(activity, R.id.add_note_empty).getVisibility());
    assertEquals("0", text(activity, R.id.search_results));
    screenshot(activity, "home-empty");
    screen(activity).requireView().findViewById(R.id.add_note_empty).performClick();
    settle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof EditFragment);
  }
}
