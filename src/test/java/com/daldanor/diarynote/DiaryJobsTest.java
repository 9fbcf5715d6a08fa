/*
 * Drives the app's diary screens end to end under Robolectric, as a user would: drawer taps, menu
 * clicks, dialog buttons and bottom-sheet items. Each test then checks the visible fragment, the
 * DiaryEntry stored in the default Realm, the intents started or the jobs scheduled. The static
 * helpers at the bottom chain into one another: writeDiary leaves the diary screen open, sheetItem
 * uses openDiarySheet, and form and answer act on whatever dialog ShadowDialog reports as latest.
 * Each user action is followed by idle() so that fragment transactions, dialogs and navigation
 * settle before the next lookup.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import org.junit.Test;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ImageButton;
import androidx.databinding.DataBindingUtil;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.daldanor.diarynote.databinding.InputFormBinding;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.fragment.DiaryBottomDrawerFragment;
import com.daldanor.diarynote.ui.fragment.EditDiaryBottomDrawerFragment;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.util.Date;
import org.robolectric.RuntimeEnvironment;
import android.widget.Spinner;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.color.DialogColorChooserExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.chip.ChipGroup;
import io.realm.Realm;
import java.util.Calendar;
import org.robolectric.shadows.ShadowDialog;

/** The diary jobs from the app's start, as a user does them. */
public class DiaryJobsTest extends AppScreens {

  /** Drawer "add note", type, save, see it listed, open it, see its title. */
  @Test
  public void writeNewDiaryThenReadIt() throws Exception {
    Activity activity = startHome("diary-home");
    // Drawer item 1L opens the editor, as the next assertion checks.
    tapDrawerItem(activity, 1L);
    Fragment edit = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(edit), edit instanceof EditFragment);

    ((EditText) edit.requireView().findViewById(R.id.title)).setText("Walk by the lake");
    ((EditText) edit.requireView().findViewById(R.id.subject)).setText("Cold wind, two herons.");
    // Lets queued main-thread work run before the save item is clicked.
    idle();
    // clickMenuItem fires the options-menu handler for save; saving moves to the diary screen.
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    Fragment diary = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(diary), diary instanceof DiaryFragment);
    screenshot(activity, "diary-saved");
    // On the diary screen the view with id subject shows the typed title, not the subject text.
    assertEquals("Walk by the lake",
        ((TextView) diary.requireView().findViewById(R.id.subject)).getText().toString());

    // Back from the diary screen returns to the home list, where the new diary is expected at
    // adapter position 0.
    activity.onBackPressed();
    idle();
    Fragment list = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(list), list instanceof HomeFragment);
    RecyclerView recycler = list.requireView().findViewById(R.id.recycler);
    // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this relies
    // on idle() having laid out the list.
    View row = recycler.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Walk by the lake", ((TextView) row.findViewById(R.id.subject)).getText().toString());

    row.performClick();
    idle();
    Fragment opened = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(opened), opened instanceof DiaryFragment);
    assertEquals("Walk by the lake",
        ((TextView) opened.requireView().findViewById(R.id.subject)).getText().toString());
  }

  /** Every editor control, saved; the diary screen shows them. */
  @Test
  public void writeDiaryWithEveryEditorControl() throws Exception {
    Activity activity = startHome("diary-editor");
    tapDrawerItem(activity, 1L);
    EditFragment edit = (EditFragment) screen(activity);
    // The title holds a character outside the Basic Multilingual Plane, written as two UTF-16
    // surrogates. The saved diary is later looked up by this exact string.
    edit.binding.title.setText("Harbour \uD83D\uDE00");
    edit.binding.subject.setText("Boats, gulls.");
    // The date row has no id of its own, so it is reached as the parent of the day-number view;
    // clicking it opens the calendar picker tagged FRAG_TAG_DATE_PICKER.
    ViewGroup dateRow = (ViewGroup) edit.requireView().findViewById(R.id.day_num_main).getParent();
    dateRow.performClick();
    idle();
    CalendarDatePickerDialogFragment date = (CalendarDatePickerDialogFragment)
        ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("FRAG_TAG_DATE_PICKER");
    // The month is zero-based as in Calendar, so the later check compares Calendar.MONTH against 2
    // directly.
    date.onDayOfMonthSelected(2021, 2, 14);
    // done_button belongs to the picker library's layout, so its id is resolved by name through
    // id().
    date.requireView().findViewById(id(activity, "done_button")).performClick();
    idle();
    // The fourth child of the date row opens the time picker tagged TIME_PICKER; it is accepted
    // unchanged.
    dateRow.getChildAt(3).performClick();
    idle();
    RadialTimePickerDialogFragment time = (RadialTimePickerDialogFragment)
        ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("TIME_PICKER");
    time.requireView().findViewById(id(activity, "done_button")).performClick();
    idle();
    // Mood position 3 is checked later as the stored mood index.
    edit.binding.moodSpinner.setSelection(3);
    ChipGroup chips = edit.binding.chipGroup;
    // Chip 2 is a ready-made tag and chip 0 opens a dialog for a typed one. The stored category
    // list keeps this order, giving "[Work, lake]".
    chips.getChildAt(2).performClick();
    chips.getChildAt(0).performClick();
    idle();
    MaterialDialog tagDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    DialogInputExtKt.getInputField(tagDialog).setText("lake");
    DialogActionExtKt.getActionButton(tagDialog, WhichButton.POSITIVE).performClick();
    idle();
    // The bottom bar's menu items carry Spinners as action views; setSelection triggers their
    // listeners once the looper runs.
    BottomAppBar bar = activity.findViewById(R.id.bottom_bar);
    ((Spinner) bar.getMenu().findItem(R.id.align_edit).getActionView()).setSelection(2);
    ((Spinner) bar.getMenu().findItem(R.id.font_size).getActionView()).setSelection(2);
    ((Spinner) bar.getMenu().findItem(R.id.font_type).getActionView()).setSelection(1);
    idle();
    for (int which : new int[] {1, 2, 0}) { // a spinner fires only on a change: background last
      Spinner colours = (Spinner) bar.getMenu().findItem(R.id.colors_edit).getActionView();
      // Each pass picks a colour target and sets 0xFF102030 + which on it: target 1 gets
      // 0xFF102031, checked as the text colour; target 2 gets 0xFF102032, the line colour; target
      // 0 gets 0xFF102030, the background colour.
      colours.setSelection(which);
      idle();
      MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
      // Page 1 of the colour chooser is where setArgbColor can set any ARGB value.
      DialogColorChooserExtKt.setPage(picker, 1);
      idle();
      DialogColorChooserExtKt.setArgbColor(picker, 0xFF102030 + which);
      idle();
      DialogActionExtKt.getActionButton(picker, WhichButton.POSITIVE).performClick();
      idle();
    }
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    Fragment diary = screen(activity);
    assertTrue(String.valueOf(diary), diary instanceof DiaryFragment);
    screenshot(activity, "diary-every-control");
    DiaryEntry saved = Realm.getDefaultInstance().where(DiaryEntry.class).equalTo("title", "Harbour \uD83D\uDE00").findFirst();
    Calendar when = Calendar.getInstance();
    when.setTime(saved.getCreatedDate());
    // Packs year, zero-based month and day into one number for a single readable comparison:
    // 2021*10000 + 2*100 + 14 = 20210214.
    assertEquals(2021 * 10000 + 2 * 100 + 14, when.get(Calendar.YEAR) * 10000 + when.get(Calendar.MONTH) * 100 + when.get(Calendar.DAY_OF_MONTH));
    assertEquals(3, saved.getMoodIndex());
    assertEquals("[Work, lake]", String.valueOf(names(saved)));
    // Alignment position 2 is stored as 3 and size position 2 as 22f; these assertions pin that
    // mapping.
    assertEquals(3, saved.getAlign());
    assertEquals(22f, saved.getTextSize(), 0f);
    assertEquals(activity.getResources().getStringArray(R.array.new_fonts)[1], saved.getFont());
    assertEquals(0xFF102030, saved.getBackgroundColor());
    assertEquals(0xFF102031, saved.getTextColor());
    assertEquals(0xFF102032, saved.getLineColor());
    TextView text = (TextView) ((ViewGroup) diary.requireView().findViewById(R.id.description_container)).getChildAt(0);
    assertEquals("Boats, gulls.", text.getText().toString());
    // Text size is stored in sp while getTextSize reports pixels, hence scaling by scaledDensity;
    // the tolerance of 0.1 absorbs float rounding.
    assertEquals(22f * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.1f);
    // Masking keeps only the horizontal part of the gravity, so any vertical flags do not affect
    // the comparison.
    assertEquals(Gravity.START, text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    assertEquals(0xFF102031, text.getCurrentTextColor());
    // A typeface other than the default shows that the chosen font reached the view.
    assertTrue(text.getTypeface() != null && text.getTypeface() != Typeface.DEFAULT);
  }

  /** The image attachments fill the top pager at the kept cover; a swipe keeps a new one; a tap opens the viewer. */
  @Test
  public void readDiaryShowsImagesAndOpensViewer() throws Exception {
    Activity activity = startHome("diary-images");
    // writeDiary leaves the diary screen open, which the back press below relies on.
    DiaryEntry diary = writeDiary(activity, "Pictures");
    String first = png(activity, "first.png", 0xFF336699);
    String second = png(activity, "second.png", 0xFF993366);
    // Attachments are Tag objects holding a file path. The managed diary can only be changed
    // inside a transaction, which also sets the cover index to 1.
    Realm.getDefaultInstance().executeTransaction(r -> {
      diary.getTags().add(new Tag(first, 0));
      diary.getTags().add(new Tag(second, 0));
      diary.setFeaturedImageIndex(1);
    });
    idle();
    // Leaving and reopening makes the diary screen build its pager from the updated attachments.
    activity.onBackPressed();
    idle();
    RecyclerView list = screen(activity).requireView().findViewById(R.id.recycler);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    RecyclerView pager = activity.findViewById(R.id.backdrop_recycler);
    assertEquals(2, pager.getAdapter().getItemCount());
    LinearLayoutManager pages = (LinearLayoutManager) pager.getLayoutManager();
    // The pager opens at page 1, the stored cover.
    assertEquals(1, pages.findFirstVisibleItemPosition());
    screenshot(activity, "diary-images");
    // The scroll completes during idle(), and the pager writes the new page back as the featured
    // index.
    pager.smoothScrollToPosition(0);
    idle();
    assertEquals(0, diary.getFeaturedImageIndex());

    View image = pager.findViewHolderForAdapterPosition(0).itemView;
    // A DOWN followed 50 ms later by an UP at the same point is a tap; dispatching raw events
    // exercises the view's touch handling rather than performClick.
    long now = SystemClock.uptimeMillis();
    image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 50f, 0));
    image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50f, 50f, 0));
    idle();
    // The tap navigates to the galleryView destination of the nav graph.
    assertEquals(R.id.galleryView, Navigation.findNavController(activity, R.id.my_nav_host_fragment)
        .getCurrentDestination().getId());
  }

  /**
   * Writes a 40x30 bitmap filled with one colour as a PNG in the app's files directory and returns
   * its path. PNG is lossless, so the quality of 100 is ignored; try-with-resources closes the
   * stream even when compress fails.
   */
  static String png(Activity activity, String name, int colour) throws Exception {
    File file = new File(activity.getFilesDir(), name);
    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  /** Leaving the editor: "save?" No drops a new diary, the edits and recordings of the session; Yes saves. */
  @Test
  public void leaveEditorAnswersSaveDialog() throws Exception {
    Activity activity = startHome("diary-leave");
    Realm realm = Realm.getDefaultInstance();
    // Counting first makes the later checks independent of diaries left by earlier steps.
    int before = realm.where(DiaryEntry.class).findAll().size();
    tapDrawerItem(activity, 1L);
    ((EditFragment) screen(activity)).binding.title.setText("Never kept");
    activity.onBackPressed();
    // Answering No to the save question drops the never-saved diary, as the count check below
    // confirms.
    answer(false);
    assertTrue(screen(activity) instanceof HomeFragment);
    assertEquals(before, realm.where(DiaryEntry.class).findAll().size());

    DiaryEntry diary = writeDiary(activity, "Kept");
    // On the diary screen the bottom FAB opens the editor for that diary.
    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    EditFragment edit = (EditFragment) screen(activity);
    edit.binding.title.setText("Changed");
    File voice = new File(activity.getFilesDir(), "voice.mp4");
    // An empty file is enough; it only has to exist so that its deletion can be observed.
    voice.createNewFile();
    ((MainActivity) activity).onRecordSelected(new RealmRecord(voice.getPath(), "voice.mp4", 1000L, "today", 2));
    activity.onBackPressed();
    answer(false);
    // After No, the title reverts, the session's recording is gone from both the diary and the
    // disk, and the count only includes "Kept".
    assertEquals("Kept", diary.getTitle());
    assertEquals(0, diary.getRecords().size());
    assertTrue(!voice.exists());
    assertEquals(before + 1, realm.where(DiaryEntry.class).findAll().size());

    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    ((EditFragment) screen(activity)).binding.title.setText("Changed");
    activity.onBackPressed();
    // Yes stores the edits and returns to the diary screen.
    answer(true);
    assertTrue(screen(activity) instanceof DiaryFragment);
    assertEquals("Changed", diary.getTitle());
  }

  /** The diary screen listens to its diary while shown and, once left, no more. */
  @Test
  public void leftDiaryScreenStopsListeningToItsDiary() throws Exception {
    Activity activity = startHome("diary-left");
    DiaryEntry diary = writeDiary(activity, "Left behind");
    activity.onBackPressed();
    idle();
    RecyclerView list = screen(activity).requireView().findViewById(R.id.recycler);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    assertTrue(screen(activity) instanceof DiaryFragment);
    // Exactly one change listener is registered on the diary while its screen shows.
    assertEquals(1, listenersOn(diary));
    activity.onBackPressed();
    idle();
    assertTrue(screen(activity) instanceof HomeFragment);
    // After leaving, no registration remains for the diary.
    assertEquals(0, listenersOn(diary));
  }

  /** The change listeners that the Realm replacement's store holds for this object. */
  static int listenersOn(Object object) throws Exception {
    // Reads the private realm$store field declared on RealmObject, then its registrations list.
    // getDeclaredField throws NoSuchFieldException when either field is absent.
    java.lang.reflect.Field storeField = io.realm.RealmObject.class.getDeclaredField("realm$store");
    storeField.setAccessible(true);
    Object store = storeField.get(object);
    java.lang.reflect.Field registrations = store.getClass().getDeclaredField("registrations");
    registrations.setAccessible(true);
    int count = 0;
    for (Object r : (java.util.List<?>) registrations.get(store)) {
      java.lang.reflect.Field target = r.getClass().getDeclaredField("target");
      target.setAccessible(true);
      // Identity, not equals, so only registrations on this exact instance count.
      if (target.get(r) == object) count++;
    }
    return count;
  }

  /** The heart sets and clears the favourite flag only; the diary's tag is shown once throughout. */
  @Test
  public void favouriteTogglesFlag() throws Exception {
    Activity activity = startHome("diary-favourite");
    tapDrawerItem(activity, 1L);
    EditFragment edit = (EditFragment) screen(activity);
    edit.binding.title.setText("Loved");
    // Chip 2 adds a ready-made tag, so the diary screen should show exactly one chip.
    edit.binding.chipGroup.getChildAt(2).performClick();
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    DiaryEntry diary = Realm.getDefaultInstance().where(DiaryEntry.class).equalTo("title", "Loved").findFirst();
    activity.onBackPressed();
    idle();
    ((RecyclerView) screen(activity).requireView().findViewById(R.id.recycler))
        .findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    // The tag ChipGroup has no id used here, so it is found by a tree search.
    ChipGroup tags = chipGroup(screen(activity).requireView());
    assertEquals(1, tags.getChildCount());
    BottomAppBar bar = activity.findViewById(R.id.bottom_bar);
    bar.getMenu().performIdentifierAction(R.id.add_to_favorite, 0);
    idle();
    assertTrue(diary.isFavorite());
    // Toggling the favourite leaves the password state untouched.
    assertTrue(!diary.hasPassword());
    bar.getMenu().performIdentifierAction(R.id.add_to_favorite, 0);
    idle();
    assertTrue(!diary.isFavorite());
    // After two refreshes of the screen the tag still shows once.
    assertEquals(1, tags.getChildCount());
  }

  /**
   * Depth-first, pre-order search returning the first ChipGroup under the view, or null. A view
   * that is not a ViewGroup fails the loop condition at once.
   */
  static ChipGroup chipGroup(View view) {
    if (view instanceof ChipGroup) return (ChipGroup) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ChipGroup found = chipGroup(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  /** A diary password through the diary sheet: set, open asks (a wrong one is refused), change asks the old one, the new one opens as typed, remove. */
  @Test
  public void passwordSetAskedChangedRemoved() throws Exception {
    Activity activity = startHome("diary-password");
    DiaryEntry diary = writeDiary(activity, "Secret");
    sheetItem(activity, R.id.nav_lock);
    InputFormBinding form = form();
    // With no password yet, the form keeps thirdLayout gone; once a password exists it is visible,
    // as checked when changing.
    assertEquals(View.GONE, form.thirdLayout.getVisibility());
    form.thirdInput.setText("owl");
    form.fourthInput.setText("owl");
    answer(true);
    assertTrue(diary.hasPassword());
    assertEquals("owl", diary.getPassword());
    BottomAppBar bar = activity.findViewById(R.id.bottom_bar);
    // Toggling the favourite on a locked diary must not alter the stored password.
    bar.getMenu().performIdentifierAction(R.id.add_to_favorite, 0);
    idle();
    assertEquals("owl", diary.getPassword());

    activity.onBackPressed();
    idle();
    RecyclerView recycler = screen(activity).requireView().findViewById(R.id.recycler);
    recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    // Opening a locked diary from the list stays on home and shows the password dialog.
    assertTrue(screen(activity) instanceof HomeFragment);
    form = form();
    form.thirdInput.setText("cat");
    // The positive button is clicked directly instead of through answer(), because a wrong
    // password keeps the same dialog and form for the retry.
    DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    idle();
    // The refusal appears as an error on secondLayout.
    assertEquals(activity.getString(R.string.wrong_password), String.valueOf(form.secondLayout.getError()));
    assertTrue(screen(activity) instanceof HomeFragment);
    form.thirdInput.setText("owl");
    answer(true);
    assertTrue(screen(activity) instanceof DiaryFragment);

    sheetItem(activity, R.id.nav_lock);
    form = form();
    assertEquals(View.VISIBLE, form.thirdLayout.getVisibility());
    // When changing, secondInput takes the old password; the wrong old one "cat" is refused and
    // "owl" stays.
    form.secondInput.setText("cat");
    form.thirdInput.setText("elk ");
    form.fourthInput.setText("elk ");
    DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    idle();
    assertEquals("owl", diary.getPassword());
    form.secondInput.setText("owl");
    answer(true);
    // The new password is stored as typed, trailing space included.
    assertEquals("elk ", diary.getPassword());
    activity.onBackPressed();
    idle();
    ((RecyclerView) screen(activity).requireView().findViewById(R.id.recycler))
        .findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    form().thirdInput.setText("elk "); // as it was set, trailing space included
    answer(true);
    assertTrue("the password as set does not open", screen(activity) instanceof DiaryFragment);

    sheetItem(activity, R.id.nav_lock);
    // The form's own submit button, not a dialog action, removes the password; it leaves null and
    // hasPassword false.
    form().submitButton.performClick();
    idle();
    assertEquals(null, diary.getPassword());
    assertTrue(!diary.hasPassword());
  }

  /** Delete from the diary sheet, confirmed. */
  @Test
  public void deleteOpenDiary() throws Exception {
    Activity activity = startHome("diary-delete");
    DiaryEntry diary = writeDiary(activity, "Short lived");
    // The id is read before deletion, because Realm throws when a deleted managed object is
    // accessed.
    int id = diary.getId();
    sheetItem(activity, R.id.nav_delete);
    answer(true);
    assertTrue(screen(activity) instanceof HomeFragment);
    assertEquals(0, Realm.getDefaultInstance().where(DiaryEntry.class).equalTo("id", id).findAll().size());
  }

  /** Text, image and recording go to the chooser, every file as a content URI. */
  @Test
  public void shareDiaryThroughChooser() throws Exception {
    Activity activity = startHome("diary-share");
    DiaryEntry diary = writeDiary(activity, "Shared");
    // Empty files suffice; only the URIs handed to the chooser are checked.
    File image = new File(activity.getFilesDir(), "photo.png");
    File voice = new File(activity.getFilesDir(), "voice.mp4");
    image.createNewFile();
    voice.createNewFile();
    Realm realm = Realm.getDefaultInstance();
    realm.executeTransaction(r -> {
      diary.setContent("Sun all day.");
      diary.getTags().add(new Tag(image.getPath(), 0));
      diary.getRecords().add(new RealmRecord(voice.getPath(), "voice.mp4", 1000L, "today", 2));
    });
    sheetItem(activity, R.id.nav_share);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the real send intent in EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals("Shared", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Sun all day.", send.getStringExtra(Intent.EXTRA_TEXT));
    java.util.ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    // Two streams: the image and the recording; the text travels as EXTRA_TEXT.
    assertEquals(2, streams.size());
    for (Uri uri : streams) {
      // Every stream uses the package's fileprovider authority, so files are shared as content
      // URIs rather than file paths.
      assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
    }
  }

  /** Set a daily reminder, see it, the job fires (notification, next day), cancel it. */
  @Test
  public void reminderSetFiredSeenCancelled() throws Exception {
    Activity activity = startHome("diary-reminder");
    DiaryEntry diary = writeDiary(activity, "Call home");
    sheetItem(activity, R.id.nav_reminder);
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    ((Spinner) DialogCustomViewExtKt.getCustomView(dialog).findViewById(R.id.repeat_spinner)).setSelection(1);
    idle();
    answer(true);
    assertTrue(diary.hasReminder());
    assertEquals(1, diary.getReminderMinutes());
    int firstJob = diary.getJobId();
    // Scheduling creates exactly one android-job request under diary_reminder_tag.
    java.util.Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("diary_reminder_tag");
    assertEquals(1, jobs.size());

    sheetItem(activity, R.id.nav_reminder);
    View up = DialogCustomViewExtKt.getCustomView((MaterialDialog) ShadowDialog.getLatestDialog());
    assertTrue(((TextView) up.findViewById(R.id.alarm_up_time)).getText().toString()
        .contains(activity.getResources().getStringArray(R.array.repeat_spinner_array)[1]));
    ((MaterialDialog) ShadowDialog.getLatestDialog()).dismiss();

    Date before = diary.getReminderDate();
    // Runs that request directly instead of waiting for the platform scheduler.
    runJob(jobs.iterator().next());
    Notification note = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
        .getNotification(diary.getId());
    assertEquals("Call home", shadowOf(note).getContentTitle().toString());
    // The reminder moves on by more than 23 hours, i.e. over 82,800,000 ms, and a new job id shows
    // that a fresh request was scheduled.
    assertTrue(diary.getReminderDate().getTime() - before.getTime() > 23 * 3600 * 1000L);
    assertTrue(diary.getJobId() != firstJob);

    sheetItem(activity, R.id.nav_reminder);
    DialogCustomViewExtKt.getCustomView((MaterialDialog) ShadowDialog.getLatestDialog())
        .findViewById(R.id.cancel_alarm).performClick();
    idle();
    assertTrue(!diary.hasReminder());
  }

  /** Both sheets hold their items and each item answers. */
  @Test
  public void bottomSheetsOfferEveryItem() throws Exception {
    Activity activity = startHome("diary-sheets");
    writeDiary(activity, "Sheets");
    Menu diarySheet = openDiarySheet(activity);
    screenshot(activity, "diary-sheet");
    // The diary sheet holds 8 items.
    assertEquals(8, diarySheet.size());
    diarySheet.performIdentifierAction(R.id.nav_add_photo, 0);
    idle();
    assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    openDiarySheet(activity).performIdentifierAction(R.id.nav_add_record, 0);
    idle();
    // Without RECORD_AUDIO granted, the record item only requests the permission; once it is
    // granted, the same item opens the recorder dialog with its timer at 00:00.
    assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
    openDiarySheet(activity).performIdentifierAction(R.id.nav_add_record, 0);
    idle();
    View record = DialogCustomViewExtKt.getCustomView((MaterialDialog) ShadowDialog.getLatestDialog());
    assertEquals("00:00", ((TextView) record.findViewById(R.id.timer)).getText().toString());
    ((MaterialDialog) ShadowDialog.getLatestDialog()).dismiss();

    // The first FAB click opens the editor and the second, made in the editor, opens the edit
    // sheet.
    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    // Keeps the last EditDiaryBottomDrawerFragment the fragment manager lists.
    EditDiaryBottomDrawerFragment editSheet = null;
    for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      if (f instanceof EditDiaryBottomDrawerFragment) editSheet = (EditDiaryBottomDrawerFragment) f;
    }
    assertTrue(editSheet != null);
    screenshot(activity, "edit-sheet");
    Menu editMenu = ((NavigationView) editSheet.requireView().findViewById(R.id.navigation_view)).getMenu();
    // The edit sheet holds 5 items; the video item starts an activity.
    assertEquals(5, editMenu.size());
    editMenu.performIdentifierAction(R.id.nav_add_video, 0);
    idle();
    assertTrue(shadowOf(activity).getNextStartedActivity() != null);
  }

  /** The screen turns while a sheet shows; the sheet comes back and its items answer. */
  @Test
  public void sheetsComeBackWhenTurned() throws Exception {
    // The controller is kept so that recreate() can rebuild the activity as on a configuration
    // change.
    org.robolectric.android.controller.ActivityController<MainActivity> app = AccessJobsTest.startKept();
    idle();
    writeDiary(app.get(), "Turned");
    openDiarySheet(app.get());
    app.recreate();
    idle();
    // After recreate the FragmentManager restores the sheet, and its items still act on the
    // restored activity.
    shownSheet(app.get(), DiaryBottomDrawerFragment.class).performIdentifierAction(R.id.nav_share, 0);
    idle();
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(app.get()).getNextStartedActivity().getAction());
    // Choosing an item dismisses the sheet, so no sheet of that type is found afterwards.
    assertTrue(shownSheet(app.get(), DiaryBottomDrawerFragment.class) == null);

    app.get().findViewById(R.id.bottom_fab).performClick();
    idle();
    app.get().findViewById(R.id.bottom_fab).performClick();
    idle();
    app.recreate();
    idle();
    shownSheet(app.get(), EditDiaryBottomDrawerFragment.class).performIdentifierAction(R.id.nav_add_video, 0);
    idle();
    assertTrue(shadowOf(app.get()).getNextStartedActivity() != null);
    assertTrue(shownSheet(app.get(), EditDiaryBottomDrawerFragment.class) == null);
  }

  /** A tag typed in the editor that another diary has already is checked and kept once. */
  @Test
  public void typedKnownTagKeptOnce() throws Exception {
    Activity activity = startHome("diary-known-tag");
    for (String title : new String[] {"Heron", "Swan"}) {
      tapDrawerItem(activity, 1L);
      EditFragment edit = (EditFragment) screen(activity);
      edit.binding.title.setText(title);
      edit.binding.chipGroup.getChildAt(0).performClick();
      idle();
      MaterialDialog tagDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
      DialogInputExtKt.getInputField(tagDialog).setText("lake");
      DialogActionExtKt.getActionButton(tagDialog, WhichButton.POSITIVE).performClick();
      idle();
      shadowOf(activity).clickMenuItem(R.id.save_edit);
      idle();
      activity.onBackPressed();
      idle();
    }
    // Both diaries typed "lake"; the second must reuse the existing tag rather than add it twice.
    DiaryEntry swan = Realm.getDefaultInstance().where(DiaryEntry.class).equalTo("title", "Swan").findFirst();
    assertEquals("[lake]", String.valueOf(names(swan)));
  }

  /** A locked diary through a link (WidgetClickActivity): the right password opens the diary and the app stays. */
  @Test
  public void lockedDiaryFromLinkOpensAfterPassword() throws Exception {
    Activity home = startHome("diary-link");
    DiaryEntry diary = writeDiary(home, "Linked secret");
    sheetItem(home, R.id.nav_lock);
    form().thirdInput.setText("owl");
    form().fourthInput.setText("owl");
    answer(true);
    // WidgetClickActivity is started with the diary id as extra "id" and forwards by starting
    // another activity, whose intent is captured here.
    Activity click = org.robolectric.Robolectric.buildActivity(
        com.daldanor.diarynote.ui.activity.WidgetClickActivity.class,
        new android.content.Intent().putExtra("id", diary.getId())).setup().get();
    android.content.Intent link = shadowOf(click).getNextStartedActivity();
    // MainActivity is built from the forwarded intent, as the link would launch it.
    Activity activity = org.robolectric.Robolectric.buildActivity(
        com.daldanor.diarynote.ui.activity.MainActivity.class, link).setup().get();
    idle();
    form().thirdInput.setText("owl");
    answer(true);
    // After the right password the activity must not be finishing.
    assertTrue(!activity.isFinishing());
    assertEquals("Linked secret",
        ((TextView) screen(activity).requireView().findViewById(R.id.subject)).getText().toString());
  }

  /** Writes a diary through the editor from the home screen; leaves the diary screen open. */
  static DiaryEntry writeDiary(Activity activity, String title) throws Exception {
    // Types only a title before saving. findFirst returns the first diary with that title, or null
    // if the save did not happen.
    tapDrawerItem(activity, 1L);
    ((EditFragment) screen(activity)).binding.title.setText(title);
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    return Realm.getDefaultInstance().where(DiaryEntry.class).equalTo("title", title).findFirst();
  }

  static Menu openDiarySheet(Activity activity) {
    BottomAppBar bar = activity.findViewById(R.id.bottom_bar);
    for (int i = 0; i < bar.getChildCount(); i++) {
      // The navigation button has no id, so it is recognised as the ImageButton whose drawable is
      // the bar's navigation icon.
      if (bar.getChildAt(i) instanceof ImageButton
          && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) {
        bar.getChildAt(i).performClick();
      }
    }
    idle();
    for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      if (f instanceof DiaryBottomDrawerFragment) {
        return ((NavigationView) f.requireView().findViewById(R.id.navigation_view)).getMenu();
      }
    }
    // Reached when no DiaryBottomDrawerFragment was added, for example when the click found no
    // navigation button.
    throw new AssertionError("no diary sheet");
  }

  /** The menu of the sheet of this type that shows, or null. */
  static Menu shownSheet(Activity activity, Class<?> type) {
    for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      // Returns the first matching fragment's menu; requireView throws if that fragment has no
      // view.
      if (type.isInstance(f)) return ((NavigationView) f.requireView().findViewById(R.id.navigation_view)).getMenu();
    }
    return null;
  }

  /**
   * Opens the diary sheet, chooses the item and lets its effect settle.
   */
  static void sheetItem(Activity activity, int item) {
    openDiarySheet(activity).performIdentifierAction(item, 0);
    idle();
  }

  static InputFormBinding form() {
    // Returns the data-binding object of the latest dialog's custom view, so the caller must open
    // the form dialog first.
    return DataBindingUtil.getBinding(
        DialogCustomViewExtKt.getCustomView((MaterialDialog) ShadowDialog.getLatestDialog()));
  }

  /** Taps the positive (yes) or negative (no) button of the dialog on top. */
  static void answer(boolean yes) {
    // The first idle() makes sure the dialog opened by the previous step is the latest one.
    idle();
    DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(),
        yes ? WhichButton.POSITIVE : WhichButton.NEGATIVE).performClick();
    idle();
  }

  /** Runs the due job as android-job's platform services run it (its creator makes the job). */
  static void runJob(JobRequest request) {
    // JobProxy.Common loads the stored request for this job id, and executeJobRequest runs it with
    // the request's transient extras. The test fails unless the job returns SUCCESS.
    JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId());
    JobRequest pending = common.getPendingRequest(true, true);
    assertEquals(Job.Result.SUCCESS, common.executeJobRequest(pending, pending.getTransientExtras()));
  }

  static int id(Activity activity, String name) {
    // getIdentifier returns 0 when no id of that name exists in the package.
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }

  /**
   * Category names in the diary's stored order, so tests can compare a whole list through its
   * string form.
   */
  static java.util.List<String> names(DiaryEntry diary) {
    java.util.List<String> list = new java.util.ArrayList<>();
    for (com.daldanor.diarynote.db.models.Category c : diary.getCategories()) list.add(c.getName());
    return list;
  }
}
