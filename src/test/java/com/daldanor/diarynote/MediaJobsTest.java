/*
 * Drives the diary app through Robolectric as a user would, attaching photos, drawings, voice
 * notes, songs and videos, then using the galleries, the viewer, the player service and restores
 * from Drive. Static helpers build each test's state: files registered in PhoneMedia's shared list
 * that a content provider serves to the album picker, generated PNGs and AAC-only MP4s, a Drive
 * store folder per start, and a signed-in account. Tests then tap views, menus, sheets and
 * dialogs, and read results back from the activity's view model through reflection. Background
 * work is awaited by polling with waitFor, which also advances the main looper. Services get
 * intents only when a test builds them or calls deliver, and clearDrive resets the shared state
 * after every test.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.graphics.Rect;
import androidx.core.content.FileProvider;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.daldanor.diarynote.service.PlayRecordService;
import com.daldanor.diarynote.service.RecordingService;
import com.daldanor.diarynote.ui.fragment.GalleryRecorded;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import android.media.MediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.SeekBar;
import com.daldanor.diarynote.db.models.MediaType;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.ui.fragment.DrawingFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Task;
import com.raed.drawingview.DrawingView;
import java.io.OutputStream;
import java.nio.file.Files;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import com.daldanor.diarynote.ui.fragment.GalleryVideos;
import com.khizar1556.mkvideoplayer.MKPlayerActivity;
import android.content.Intent;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.coremedia.iso.boxes.Container;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.GalleryImages;
import com.daldanor.diarynote.ui.fragment.GalleryView;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.utils.MultiChoiceHelper;
import com.google.android.gms.drive.Drive;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Attachments and galleries from the app's start, as a user does them. */
public class MediaJobsTest extends AppScreens {

  /** The phone's media store as the Album screen reads it: the files this test made. */
  public static class PhoneMedia extends ContentProvider {
    /**
     * Shared by made(), which appends, and query(), which reads; both photos and videos live here,
     * and clearDrive empties it after each test, so a later test never sees earlier files.
     */
    static final List<File> files = new ArrayList<>();
    @Override public boolean onCreate() { return true; }
    /**
     * Selection, arguments and sort order are ignored: the answer depends only on whether the URI
     * asks for video and on which columns the projection names, with one row per matching file in
     * the order made() registered them.
     */
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(projection);
      // A file counts as a video only when its name ends in ".mp4"; with lake.png and clip.mp4
      // registered, an image query returns only lake.png and a video query only clip.mp4.
      boolean video = uri.toString().contains("video");
      for (File f : files) {
        if (f.getName().endsWith(".mp4") != video) continue;
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
          // Only the named columns get real values; any other column reads as the number 0, and
          // every row, image or video, reports a duration of 3000.
          switch (projection[i]) {
            case "_data": row[i] = f.getPath(); break;
            case "bucket_display_name": row[i] = "Camera"; break;
            case "mime_type": row[i] = video ? "video/mp4" : "image/png"; break;
            case "_size": row[i] = f.length(); break;
            case "duration": row[i] = 3000L; break;
            default: row[i] = 0;
          }
        }
        cursor.addRow(row);
      }
      return cursor;
    }
    /**
     * Reads only: no type is reported, inserts return null, and deletes and updates change nothing
     * and report 0 rows.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }


  @After
  public void clearDrive() throws Exception {
    // Emptied first, so the album in the next test lists only the files that test makes.
    PhoneMedia.files.clear();
    // The next start() sets its own folder; without this, a test that never calls start would
    // still carry this test's Drive folder.
    System.clearProperty(Drive.STORE_DIR_PROPERTY);
    // The local broadcasts are a process-wide singleton: the next test's app starts with its own,
    // without this test's recorder dialog and player service listening.
    Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
    broadcasts.setAccessible(true);
    broadcasts.set(null, null);
  }

  /**
   * Every helper reaches files, preferences, services and the shadow application through this one
   * instance.
   */
  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  static File made(String name) {
    // Files go under a DCIM folder in the app's external files directory; mkdirs does nothing when
    // the folder already exists.
    File dir = new File(app().getExternalFilesDir(null), "DCIM");
    dir.mkdirs();
    File file = new File(dir, name);
    // The file is registered before it is written, so callers must fill it before the album
    // queries it.
    PhoneMedia.files.add(file);
    return file;
  }

  /**
   * Makes a 40 by 30 PNG filled with one colour, registered through made(); colours keep the two
   * diary photos apart in screenshots.
   */
  static File photo(String name, int color) throws Exception {
    File file = made(name);
    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /** An MP4 with one AAC sound track of the given number of frames, as a phone records one. */
  static void mp4(File file, int frames) throws Exception {
    // Raw AAC frames go to a temporary file first, since AACTrackImpl reads them from a data
    // source.
    File adts = File.createTempFile("part", ".aac");
    try (FileOutputStream out = new FileOutputStream(adts)) {
      for (int i = 0; i < frames; i++) {
        // Each frame is 23 bytes: the seven header bytes, which carry this length through the
        // shifts, then 16 zero bytes, so 40 frames make a 920-byte stream.
        int len = 7 + 16;
        out.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | (len >> 11)),
            (byte) (len >> 3), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC});
        out.write(new byte[16]);
      }
    }
    Movie movie = new Movie();
    // The track holds one sample per frame, which is why the recorder tests count 40 samples for
    // one part and 70 after 40 and 30 are merged.
    movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
    try (FileOutputStream out = new FileOutputStream(file)) {
      // The built container is written through the output stream's channel and replaces whatever
      // the file held.
      new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
    }
  }

  /** A later start with storage, camera and microphone allowed and the user signed in to Drive. */
  static Activity start(String name) throws Exception {
    // Permissions are granted before the activity starts, so the start itself asks for none; tests
    // that need the asking path deny one afterwards.
    shadowOf(app()).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    // Registered under the authority "media", the platform media store's, so the album's queries
    // reach PhoneMedia.
    Robolectric.setupContentProvider(PhoneMedia.class, "media");
    // nanoTime keeps each start's Drive folder apart, so copies put on Drive by one test never
    // show up in another.
    File drive = new File(app().getCacheDir(), "drive-" + System.nanoTime());
    System.setProperty(Drive.STORE_DIR_PROPERTY, drive.getPath());
    // Stores a signed-in account in the gms_sign_in preferences; commit writes them synchronously,
    // before the activity reads them.
    app().getSharedPreferences("gms_sign_in", 0).edit()
        .putString("name", "Ann").putString("email", "ann@localhost").commit();
    // Marks the sync options as already chosen, as on a later start of the app.
    AppStart.prefs().setUserHasSelectSyncOptions(true);
    return startHome(name);
  }

  static MainActivityViewModel vm(Activity activity) throws Exception {
    // Reads the activity's private view model by reflection; renaming that field breaks every test
    // at run time with NoSuchFieldException.
    Field f = MainActivity.class.getDeclaredField("mainActivityViewModel");
    f.setAccessible(true);
    return (MainActivityViewModel) f.get(activity);
  }

  static DiaryEntry diary(Activity activity) throws Exception {
    // The diary entry the view model currently holds, read afresh on every call, so values reflect
    // saves and removals made since.
    return vm(activity).getCurrentResults().getValue();
  }

  static void waitFor(BooleanSupplier done) throws Exception {
    // At most 200 rounds, each sleeping 50 ms of real time so background threads can run and then
    // advancing the main looper 100 ms; that is about 10 s of real time and 20 s of looper time at
    // most, and the loop ends at once when done already holds.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    // One last check after the loop, so a condition that becomes true in the final round still
    // passes.
    assertTrue("timed out", done.getAsBoolean());
  }

  static MaterialDialog dialog() {
    // Returns null when no dialog was shown, but throws ClassCastException when the latest dialog
    // is of another kind, which is why attachAudioFile checks with instanceof instead.
    return (MaterialDialog) ShadowDialog.getLatestDialog();
  }

  static void press(WhichButton button) {
    // Clicks the button of the most recent dialog, then idles so its handler's effects land before
    // the next assertion.
    DialogActionExtKt.getActionButton(dialog(), button).performClick();
    idle();
  }

  /** Taps a row of a list a user sees. */
  static View row(View root, int list, int position) {
    RecyclerView recycler = root.findViewById(list);
    // A RecyclerView binds holders only once it is laid out, so the list is measured and laid out
    // at exactly 720 by 1280 first.
    recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    recycler.layout(0, 0, 720, 1280);
    // Only positions that fit in those 1280 pixels get a holder; a position further down returns
    // null here and fails with NullPointerException.
    return recycler.findViewHolderForAdapterPosition(position).itemView;
  }

  static int count(View root, int list) {
    // Uses the adapter's count, not the bound rows, so no layout is needed and rows off the screen
    // count too.
    return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
  }

  /** Taps an item of the bottom sheet the app shows (editor "+" or the diary bar's menu). */
  static void tapSheetItem(Activity activity, int item) {
    Fragment sheet = ((FragmentActivity) activity).getSupportFragmentManager().getFragments()
        .stream().filter(f -> f instanceof BottomSheetDialogFragment).reduce((a, b) -> b).get();
    NavigationView nav = sheet.requireView().findViewById(R.id.navigation_view);
    // Runs the item's handler as a tap would, without laying out the sheet.
    nav.getMenu().performIdentifierAction(item, 0);
    idle();
  }

  /** Picks the given rows (0 is the camera button) in the Album screen the app started. */
  static void pickInAlbum(Activity activity, int... rows) throws Exception {
    // Robolectric only records the album start, so the album activity is built here from the
    // recorded intent, looked up by class name and given that intent so its extras reach it.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    Activity album = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
        .setup().get();
    idle();
    for (int r : rows) {
      // Each pick is a click on the row's check box; row 0 is the camera button, so the first file
      // made() registered is row 1.
      row(album.getWindow().getDecorView(), com.yanzhenjie.album.R.id.recycler_view, r)
          .findViewById(com.yanzhenjie.album.R.id.check_box).performClick();
    }
    screenshot(album, "album-picker");
    ((Toolbar) album.findViewById(com.yanzhenjie.album.R.id.toolbar))
        .getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
    // The album finishes after its finish item's work completes, so the test polls until it is
    // finishing.
    waitFor(album::isFinishing);
  }

  /** New diary from the drawer, with two photos picked in the editor, saved: the diary screen. */
  static Activity diaryWithPhotos(String name) throws Exception {
    // Both photos exist before start, so the album lists lake.png as row 1 and heron.png as row 2.
    photo("lake.png", Color.BLUE);
    photo("heron.png", Color.GRAY);
    Activity activity = start(name);
    // Drawer item 1 opens the editor, which the next assertion checks.
    tapDrawerItem(activity, 1L);
    Fragment edit = screen(activity);
    assertTrue(String.valueOf(edit), edit instanceof EditFragment);
    ((EditText) edit.requireView().findViewById(R.id.title)).setText("Lake photos");
    // The editor's bottom button opens the sheet whose items add attachments.
    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    tapSheetItem(activity, R.id.nav_add_photo);
    pickInAlbum(activity, 1, 2);
    // Saving from the editor's menu lands on the diary screen, which the callers assert.
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    return activity;
  }

  static void openGallery(Activity activity, int tab) {
    ((Toolbar) activity.findViewById(R.id.bottom_bar)).getMenu().performIdentifierAction(R.id.gallery, 0);
    idle();
    ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation_view))
        .setSelectedItemId(tab);
    idle();
  }

  static ActionMode actionMode(Activity activity) throws Exception {
    // Reads the private selection-mode field of the activity's MultiChoiceHelper; it holds null
    // when no selection is active, and callers then fail on getMenu.
    Field f = MultiChoiceHelper.class.getDeclaredField("actionMode");
    f.setAccessible(true);
    return (ActionMode) f.get(((MainActivity) activity).multiChoiceHelper);
  }

  static Rect bounds(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    // Window coordinates: right and bottom are one past the view, as Rect expects.
    return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
  }

  /** The view lies whole inside the window and clear of the gallery's bottom navigation. */
  static void clearOfNavigation(Activity activity, View view) {
    // The decor view's bounds stand for the whole window.
    Rect box = bounds(view), window = bounds(activity.getWindow().getDecorView());
    Rect navigation = bounds(activity.findViewById(R.id.main_bottom_navigation_view));
    assertTrue(box + " in " + window, window.contains(box));
    // Rect.intersects needs real overlap, so a view whose bottom equals the navigation's top, both
    // at 1100, still passes.
    assertFalse(box + " under " + navigation, Rect.intersects(box, navigation));
  }

  /** Long-press on the row, then "open with": the chooser's ACTION_VIEW, which hands the file through the app's FileProvider, readable by the app chosen. */
  static Intent openWith(Activity activity, View row) throws Exception {
    // The long press selects the row and opens the selection mode whose menu holds "open with".
    row.performLongClick();
    idle();
    actionMode(activity).getMenu().performIdentifierAction(R.id.open_with, 0);
    // The started activity is a chooser; the view intent it offers travels in EXTRA_INTENT.
    Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The URI must come from the app's own provider, authority package name plus ".fileprovider",
    // and not be a file path.
    assertEquals(app().getPackageName() + ".fileprovider", view.getData().getAuthority());
    // Without this flag the chosen app could not read the URI.
    assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // Opening through the content resolver shows the provider maps the URI to a real file; an
    // empty or missing file fails, since read returns -1 or throws.
    try (java.io.InputStream in = app().getContentResolver().openInputStream(view.getData())) {
      assertTrue(FileProvider.class.getName(), in.read() >= 0);
    }
    return view;
  }

  /** Photos picked in the editor are saved with the diary; gallery grid, viewer, remove, open with; the home rows show the photo left. */
  @Test
  public void attachPhotosThenImageGallery() throws Exception {
    Activity activity = diaryWithPhotos("media-photos");
    assertTrue(screen(activity) instanceof DiaryFragment);
    screenshot(activity, "media-diary-photos");
    // The strip above the diary shows one item per picked photo.
    assertEquals(2, count(activity.getWindow().getDecorView(), R.id.backdrop_recycler));
    assertEquals(2, diary(activity).getTags().size());
    ((RecyclerView) activity.findViewById(R.id.backdrop_recycler)).smoothScrollToPosition(1);
    // idle lets the scroll settle and the cover choice reach the diary before it is read.
    idle();
    assertEquals(1, diary(activity).getFeaturedImageIndex()); // the cover kept: the second photo

    openGallery(activity, R.id.gallery_images);
    Fragment gallery = screen(activity);
    assertTrue(String.valueOf(gallery), gallery instanceof GalleryImages);
    screenshot(activity, "media-image-gallery");
    assertEquals(2, count(gallery.requireView(), R.id.images_recycler));
    clearOfNavigation(activity, gallery.requireView().findViewById(R.id.images_recycler));

    // Row 1 is heron.png; tapping it opens the viewer, and back returns to the grid.
    row(gallery.requireView(), R.id.images_recycler, 1).performClick();
    idle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof GalleryView);
    activity.onBackPressed();
    idle();
    // The shown screen is fetched again after back, since the earlier reference may no longer be
    // the one on screen.
    gallery = screen(activity);

    // Row 0 is lake.png, the first photo picked.
    Intent view = openWith(activity, row(gallery.requireView(), R.id.images_recycler, 0));
    assertEquals("image/*", view.getType());
    assertTrue(view.getData().getPath().endsWith("lake.png"));

    // Selection mode is still open after "open with", so remove acts on the same selected lake
    // row, after a confirmation dialog.
    actionMode(activity).getMenu().performIdentifierAction(R.id.remove_image, 0);
    idle();
    press(WhichButton.POSITIVE);
    assertEquals(1, diary(activity).getTags().size());
    // The remaining tag is heron.png, so the removal took the selected row and not the last one.
    assertTrue(diary(activity).getTags().get(0).getPath().endsWith("heron.png"));

    // Two back presses leave the gallery and then the diary, reaching the home list.
    activity.onBackPressed();
    idle();
    activity.onBackPressed();
    idle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof HomeFragment);
    // The first round checks a list row and then switches layout; the second checks the grid card
    // and switches once more.
    for (int layout = 0; layout < 2; layout++) { // the list rows, then the grid's cards
      assertEquals(View.VISIBLE, row(screen(activity).requireView(), R.id.recycler, 0)
          .findViewById(R.id.photo_main).getVisibility());
      ((Toolbar) activity.findViewById(R.id.top_bar)).getMenu().performIdentifierAction(R.id.view_layout, 0);
      idle();
    }
  }

  static <T> T done(Task<T> task) throws Exception {
    // Polls until the task is done; getResult then throws if the task failed, so a failed Drive
    // call fails the test here.
    waitFor(task::isComplete);
    return task.getResult();
  }

  /** What the media backup of an earlier day left on Drive: a copy of this file, by its name. */
  static void toDrive(File file) throws Exception {
    // Uses the account start() stored, read back through GoogleSignIn.
    DriveResourceClient client =
        Drive.getDriveResourceClient(app(), GoogleSignIn.getLastSignedInAccount(app()));
    // Each step waits for the one before, since createFile needs both the root folder and the
    // filled contents.
    DriveFolder root = done(client.getRootFolder());
    DriveContents contents = done(client.createContents());
    try (OutputStream out = contents.getOutputStream()) {
      out.write(Files.readAllBytes(file.toPath()));
    }
    // The copy is titled only with the file's name, which is what the app's restores are expected
    // to find it by.
    done(client.createFile(root, new MetadataChangeSet.Builder().setTitle(file.getName()).build(), contents));
  }

  static void touch(View view, int action, float x, float y) {
    // Down and event times are 0 and meta state is 0; coordinates are relative to the view
    // receiving the event.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
  }

  /** A tap on an attachment of the strip above the diary (the image handles the touch). */
  static void tapBackdrop(Activity activity, int position) {
    // The event goes to the image inside the row, not the row itself; the point 20,20 must lie
    // within that image.
    View image = row(activity.getWindow().getDecorView(), R.id.backdrop_recycler, position)
        .findViewById(R.id.backdrop_imageView);
    touch(image, MotionEvent.ACTION_DOWN, 20, 20);
    touch(image, MotionEvent.ACTION_UP, 20, 20);
    idle();
  }

  static void stroke(Activity activity) {
    // One stroke: down, a move, then up across the drawing pad, enough to fill the undo stack
    // once.
    View pad = activity.findViewById(R.id.scratch_pad);
    touch(pad, MotionEvent.ACTION_DOWN, 50, 100);
    touch(pad, MotionEvent.ACTION_MOVE, 150, 200);
    touch(pad, MotionEvent.ACTION_UP, 250, 220);
    idle();
  }

  /** A new drawing saved with the diary, then edited from the viewer and replaced. */
  @Test
  public void drawThenEditDrawingFromViewer() throws Exception {
    Activity activity = start("media-draw");
    tapDrawerItem(activity, 1L);
    ((EditText) screen(activity).requireView().findViewById(R.id.title)).setText("Sketch");
    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    tapSheetItem(activity, R.id.nav_hand_draw);
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof DrawingFragment);
    DrawingView pad = activity.findViewById(R.id.scratch_pad);
    activity.findViewById(R.id.pencil_tool).performClick();
    // The pencil is brush 1; after brush, feather and eraser, the eraser's number 4 is selected.
    assertEquals(1, pad.getBrushSettings().getSelectedBrush());
    activity.findViewById(R.id.brush_tool).performClick();
    activity.findViewById(R.id.feather_tool).performClick();
    activity.findViewById(R.id.eraser_tool).performClick();
    assertEquals(4, pad.getBrushSettings().getSelectedBrush());
    ((SeekBar) activity.findViewById(R.id.tool_seekBar)).setProgress(50);
    assertEquals(0.5f, pad.getBrushSettings().getBrushSize(4), 0.001f);
    activity.findViewById(R.id.pen_tool).performClick();
    activity.findViewById(R.id.pen_color_tool).performClick();
    idle();
    // Picks the third preset of the colour dialog's grid, then confirms it.
    row(dialog().getWindow().getDecorView(), com.afollestad.materialdialogs.color.R.id.colorPresetGrid, 2)
        .performClick();
    press(WhichButton.POSITIVE);
    assertEquals(0xFF009688, pad.getBrushSettings().getColor());
    stroke(activity);
    // With a single stroke, undo leaves the undo stack empty and redo then leaves the redo stack
    // empty, putting the stroke back.
    activity.findViewById(R.id.undo).performClick();
    assertTrue(pad.isUndoStackEmpty());
    activity.findViewById(R.id.redo).performClick();
    assertTrue(pad.isRedoStackEmpty());
    screenshot(activity, "media-drawing");

    // Back first folds the open tools sheet, then asks whether to save.
    activity.onBackPressed();
    idle();
    assertTrue(screen(activity) instanceof DrawingFragment);
    // Folding the sheet clears the view model's tools flag; the tools menu item shows it again.
    assertFalse(vm(activity).getToolsShown().get());
    shadowOf(activity).clickMenuItem(R.id.tools);
    idle();
    assertTrue(vm(activity).getToolsShown().get());
    // Saving the drawing returns to the editor, where saving again stores the diary with the
    // drawing as its first tag.
    shadowOf(activity).clickMenuItem(R.id.save_draw);
    idle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof EditFragment);
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    Tag drawing = diary(activity).getTags().get(0);
    assertEquals(MediaType.DRAW.getType(), drawing.getType());
    File first = new File(drawing.getPath());
    // The drawing is a real file saved in a folder named "drawing".
    assertTrue(first.getPath(), first.exists() && first.getParent().endsWith("drawing"));

    tapBackdrop(activity, 0);
    idle();
    // A tap on the drawing in the strip opens it in the viewer.
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof GalleryView);
    screenshot(activity, "media-viewer");
    Menu menu = ((Toolbar) activity.findViewById(R.id.top_bar)).getMenu();
    // For a drawing present on the device, the viewer offers editing and hides the download item.
    assertTrue(menu.findItem(R.id.edit_draw).isVisible());
    assertFalse(menu.findItem(R.id.cloud_download).isVisible());
    // Lets more than a second of real time pass before the drawing is edited and saved again.
    Thread.sleep(1100);
    shadowOf(activity).clickMenuItem(R.id.edit_draw);
    idle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof DrawingFragment);
    stroke(activity);
    shadowOf(activity).clickMenuItem(R.id.save_draw);
    idle();
    String replaced = diary(activity).getTags().get(0).getPath();
    // The edited drawing is saved under a new path and the first file is deleted, so only one
    // drawing file remains.
    assertNotEquals(first.getPath(), replaced);
    assertTrue(new File(replaced).exists());
    assertFalse(first.exists());
  }

  /** A photo missing on the device shows the download item; it comes back from Drive. */
  @Test
  public void viewerDownloadsMissingPhoto() throws Exception {
    Activity activity = diaryWithPhotos("media-missing");
    // The first tag is lake.png, the first photo picked.
    File lake = new File(diary(activity).getTags().get(0).getPath());
    // Copied to Drive before the local file is deleted, so Drive holds the only copy.
    toDrive(lake);
    lake.delete();
    tapBackdrop(activity, 0);
    idle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof GalleryView);
    Menu menu = ((Toolbar) activity.findViewById(R.id.top_bar)).getMenu();
    // With the file missing, the viewer shows download and hides edit, the reverse of the drawing
    // test.
    assertTrue(menu.findItem(R.id.cloud_download).isVisible());
    assertFalse(menu.findItem(R.id.edit_draw).isVisible());
    shadowOf(activity).clickMenuItem(R.id.cloud_download);
    idle();
    // The download asks for confirmation first.
    press(WhichButton.POSITIVE);
    // The download runs in the background; reading the diary can throw meanwhile, and that counts
    // as not yet done, so polling goes on.
    waitFor(() -> { try { return new File(diary(activity).getTags().get(0).getPath()).exists(); }
      catch (Exception e) { return false; } });
    // The restored file keeps the original name.
    assertEquals("lake.png", new File(diary(activity).getTags().get(0).getPath()).getName());
  }

  /** Hands the intents the app sent to this service to it, as the system does. */
  static void deliver(ServiceController<?> service) {
    Intent intent;
    // Drains every service start the app recorded, in order, into this one controller, whatever
    // service each intent names; startCommand uses flags 0 and start id 1 each time.
    while ((intent = shadowOf(app()).getNextStartedService()) != null) {
      service.withIntent(intent).startCommand(0, 1);
    }
  }

  /**
   * A new diary titled "Birds" saved without attachments, so galleries start empty.
   */
  static Activity savedDiary(String name) throws Exception {
    Activity activity = start(name);
    tapDrawerItem(activity, 1L);
    ((EditText) screen(activity).requireView().findViewById(R.id.title)).setText("Birds");
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    return activity;
  }

  /** A voice note recorded in two parts in the recordings gallery, played, renamed, removed. */
  @Test
  public void recordVoiceNoteThenPlayIt() throws Exception {
    Activity activity = savedDiary("media-record");
    openGallery(activity, R.id.gallery_recorders);
    Fragment gallery = screen(activity);
    assertTrue(String.valueOf(gallery), gallery instanceof GalleryRecorded);

    // Without the microphone allowed the app asks for it first; once allowed the recorder opens.
    shadowOf(app()).denyPermissions("android.permission.RECORD_AUDIO");
    shadowOf(activity).clickMenuItem(R.id.add_record);
    // The microphone request uses request code 2, and no recorder dialog opens before the answer.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertNull(ShadowDialog.getLatestDialog());
    shadowOf(app()).grantPermissions("android.permission.RECORD_AUDIO");
    // The test passes the permission result to the activity itself, as the system would after the
    // user allows it.
    activity.onRequestPermissionsResult(2, new String[] {"android.permission.RECORD_AUDIO"},
        new int[] {PackageManager.PERMISSION_GRANTED});
    idle();
    dialog().getView().findViewById(R.id.btnRecord).performClick();
    idle();
    // The record button starts RecordingService with the action "start_record".
    Intent startRecord = shadowOf(app()).getNextStartedService();
    assertEquals("start_record", startRecord.getAction());
    ServiceController<RecordingService> recorder =
        Robolectric.buildService(RecordingService.class, startRecord).create().startCommand(0, 1);
    waitFor(() -> dialog() != null && dialog().isShowing());
    // The finished note lives in the recorder folder, named after the diary id with "(1)"; while
    // recording, the first part sits at that name with a trailing underscore.
    File recorded = new File(app().getFilesDir(), "recorder/record " + diary(activity).getId() + " (1)");
    // 40 frames are written there as the first part's audio.
    mp4(new File(recorded.getPath() + "_"), 40);
    idle();
    MaterialDialog box = dialog();
    screenshot(activity, "media-recording");
    Thread.sleep(1200); // the user speaks a while before pausing
    box.getView().findViewById(R.id.btnPause).performClick();
    // The pause intent is handed to the recorder, which then shows the resume label in the
    // dialog's status text.
    deliver(recorder);
    waitFor(() -> app().getString(R.string.resume).equals(
        ((TextView) box.getView().findViewById(R.id.recording_status_text)).getText().toString()));
    box.getView().findViewById(R.id.btnPause).performClick();
    deliver(recorder);
    // Resuming starts a second part, numbered "(2)", also with a trailing underscore.
    File second = new File(recorded.getParent(), "record " + diary(activity).getId() + " (2)_");
    waitFor(() -> app().getString(R.string.pause).equals(
        ((TextView) box.getView().findViewById(R.id.recording_status_text)).getText().toString()));
    // 30 frames for the second part, so the merge should hold 40 plus 30.
    mp4(second, 30);
    Thread.sleep(1200);
    // A second tap on record stops the recording; the merge and save finish in the background.
    box.getView().findViewById(R.id.btnRecord).performClick();
    deliver(recorder);
    waitFor(() -> { try { return diary(activity).getRecords().size() == 1; } catch (Exception e) { return false; } });
    assertEquals(recorded.getPath(), diary(activity).getRecords().get(0).getPath());
    // The merged note takes the first part's name and the second part's file is removed.
    assertFalse(second.exists());
    // 40 plus 30 frames give the 70 samples of the single sound track.
    assertEquals(70, MovieCreator.build(recorded.getPath()).getTracks().get(0).getSamples().size());
    assertEquals(1, count(gallery.requireView(), R.id.recorded_recycler));

    // Play, pause, resume, seek and stop go through PlayRecordService.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
    MediaPlayer[] player = new MediaPlayer[1];
    // Captures the player the service creates, to read its position after the seek.
    ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
    row(gallery.requireView(), R.id.recorded_recycler, 0).performClick();
    idle();
    screenshot(activity, "media-record-playbox");
    clearOfNavigation(activity, gallery.requireView().findViewById(R.id.play));
    clearOfNavigation(activity, gallery.requireView().findViewById(R.id.stop));
    gallery.requireView().findViewById(R.id.play).performClick();
    ServiceController<PlayRecordService> playback = Robolectric.buildService(PlayRecordService.class,
        shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    MainActivityViewModel vm = vm(activity);
    waitFor(() -> vm.getSelection().isPlaying());
    Notification shown = shadowOf(playback.get()).getLastForegroundNotification();
    // While playing, the notification's first action offers pause, and the notification carries a
    // media session.
    assertEquals(app().getString(R.string.pause), shown.actions[0].title.toString());
    assertNotNull(shown.extras.get(Notification.EXTRA_MEDIA_SESSION));
    gallery.requireView().findViewById(R.id.play).performClick();
    deliver(playback);
    waitFor(() -> vm.getSelection().isPaused());
    NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    // After a pause, notification 15 offers play in its first action; polled because the update
    // reaches the manager later.
    waitFor(() -> shadowOf(manager).getNotification(15) != null && app().getString(R.string.play)
        .equals(shadowOf(manager).getNotification(15).actions[0].title.toString()));
    gallery.requireView().findViewById(R.id.play).performClick();
    deliver(playback);
    waitFor(() -> !vm.getSelection().isPaused());
    ((GalleryRecorded) gallery).onProgressChanged(gallery.requireView().findViewById(R.id.seekbar), 2000, true);
    deliver(playback);
    waitFor(() -> player[0].getCurrentPosition() >= 2000);
    gallery.requireView().findViewById(R.id.stop).performClick();
    deliver(playback);
    waitFor(() -> !vm.getSelection().isPlaying());

    // Rename, open with, then a copy missing on the device comes back from Drive, then remove.
    row(gallery.requireView(), R.id.recorded_recycler, 0).performLongClick();
    idle();
    actionMode(activity).getMenu().performIdentifierAction(R.id.rename, 0);
    idle();
    DialogInputExtKt.getInputField(dialog()).setText("Heron call");
    press(WhichButton.POSITIVE);
    // The rename moves the file in its own folder and updates the record's path to match.
    File renamed = new File(recorded.getParent(), "Heron call");
    assertTrue(renamed.exists());
    assertEquals(renamed.getPath(), diary(activity).getRecords().get(0).getPath());
    openWith(activity, row(gallery.requireView(), R.id.recorded_recycler, 0));
    // Finishing the selection mode leaves no row selected before the next taps.
    actionMode(activity).finish();
    idle();

    // Drive holds the only copy once the local file is deleted.
    toDrive(renamed);
    renamed.delete();
    row(gallery.requireView(), R.id.recorded_recycler, 0).performClick();
    idle();
    gallery.requireView().findViewById(R.id.play).performClick();
    // Playing the missing note fetches it from Drive into the app's files folder itself, not the
    // recorder folder, and the record's path follows.
    File fetched = new File(app().getFilesDir(), "Heron call");
    waitFor(fetched::exists);
    waitFor(() -> { try { return fetched.getPath().equals(diary(activity).getRecords().get(0).getPath()); }
      catch (Exception e) { return false; } });

    row(gallery.requireView(), R.id.recorded_recycler, 0).performLongClick();
    idle();
    actionMode(activity).getMenu().performIdentifierAction(R.id.remove_record, 0);
    idle();
    press(WhichButton.POSITIVE);
    // Removing deletes the record and its file from the device.
    assertEquals(0, diary(activity).getRecords().size());
    assertFalse(fetched.exists());
  }

  static String status(MaterialDialog box) {
    // The recorder dialog's status text, which flips between the resume and pause labels.
    return ((TextView) box.getView().findViewById(R.id.recording_status_text)).getText().toString();
  }

  /** A voice note paused and resumed whose parts cannot be merged (no readable second part) keeps its first part. */
  @Test
  public void voiceNoteWhosePartsCannotBeMergedKeepsItsFirstPart() throws Exception {
    Activity activity = savedDiary("media-record-unmerged");
    openGallery(activity, R.id.gallery_recorders);
    shadowOf(activity).clickMenuItem(R.id.add_record);
    idle();
    dialog().getView().findViewById(R.id.btnRecord).performClick();
    idle();
    ServiceController<RecordingService> recorder = Robolectric.buildService(RecordingService.class,
        shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    waitFor(() -> dialog() != null && dialog().isShowing());
    File recorded = new File(app().getFilesDir(), "recorder/record " + diary(activity).getId() + " (1)");
    // Only the first part is written; no second part file is made, so the merge has nothing
    // readable to add.
    mp4(new File(recorded.getPath() + "_"), 40);
    MaterialDialog box = dialog();
    Thread.sleep(1200); // the user speaks a while before pausing
    box.getView().findViewById(R.id.btnPause).performClick();
    deliver(recorder);
    waitFor(() -> app().getString(R.string.resume).equals(status(box)));
    box.getView().findViewById(R.id.btnPause).performClick();
    deliver(recorder);
    waitFor(() -> app().getString(R.string.pause).equals(status(box)));
    Thread.sleep(1200);
    box.getView().findViewById(R.id.btnRecord).performClick();
    deliver(recorder);
    waitFor(() -> { try { return diary(activity).getRecords().size() == 1; } catch (Exception e) { return false; } });
    assertEquals(recorded.getPath(), diary(activity).getRecords().get(0).getPath());
    // The note still holds the first part's 40 samples under the first part's name.
    assertEquals(40, MovieCreator.build(recorded.getPath()).getTracks().get(0).getSamples().size());
  }

  /**
   * A voice note the player cannot read stops the player service; a double tap on play, then
   * a resume right after the reopened gallery asked for the paused state, plays the other to its
   * end; each player ends released.
   */
  @Test
  public void playerServiceReleasesEachPlayer() throws Exception {
    File dir = new File(app().getFilesDir(), "recorder");
    dir.mkdirs();
    // Both notes use 4201, the id of the diary stored below, in their names.
    File unreadable = new File(dir, "record 4201 (1)");
    File heron = new File(dir, "record 4201 (2)");
    mp4(unreadable, 10);
    mp4(heron, 10);
    // Preparing the first note throws IOException; the second prepares with a 3000 ms length.
    ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new java.io.IOException("Prepare failed"));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(heron.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    // The diary with both notes is built and stored before the app starts, so the home list shows
    // it.
    DiaryEntry voices = CloudJobsTest.diary(4201, "Voices");
    voices.getRecords().add(new RealmRecord(unreadable.getPath(), unreadable.getName(), 3000, "", 0));
    voices.getRecords().add(new RealmRecord(heron.getPath(), heron.getName(), 3000, "", 0));
    CloudJobsTest.store(voices);
    // A concurrent list, since players may be added while the test polls its size and reads its
    // entries.
    List<MediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
    ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
    Activity activity = start("media-play-release");
    ((RecyclerView) screen(activity).requireView().findViewById(R.id.recycler))
        .findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    openGallery(activity, R.id.gallery_recorders);
    View gallery = screen(activity).requireView();
    MainActivityViewModel vm = vm(activity);

    row(gallery, R.id.recorded_recycler, 0).performClick();
    idle();
    gallery.findViewById(R.id.play).performClick();
    ServiceController<PlayRecordService> failed = Robolectric.buildService(PlayRecordService.class,
        shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    // The failed prepare makes the service stop itself; the test then destroys it as the system
    // would.
    waitFor(() -> shadowOf(failed.get()).isStoppedBySelf());
    failed.destroy(); // as the system does with a service that stopped itself
    // The first player, the one that failed, ends released.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

    row(gallery, R.id.recorded_recycler, 1).performClick();
    idle();
    gallery.findViewById(R.id.play).performClick();
    // Both taps happen before any intent reaches the service, so deliver hands it the second tap's
    // intent after the first command.
    gallery.findViewById(R.id.play).performClick(); // a double tap: both before the player answers
    ServiceController<PlayRecordService> playback = Robolectric.buildService(PlayRecordService.class,
        shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    deliver(playback);
    // Three players in all: the failed one, then two for the double tap, of which the second in
    // the list ends released.
    waitFor(() -> vm.getSelection().isPlaying() && players.size() == 3);
    waitFor(() -> shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.END);

    gallery.findViewById(R.id.play).performClick();
    deliver(playback);
    // The next tap pauses the playing note.
    waitFor(() -> vm.getSelection().isPaused());
    // The recordings tab opened anew while the player service runs asks it for its state; the
    // user resumes within the second that follows (the clock stands still meanwhile).
    android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
    running.service = new android.content.ComponentName(app(), PlayRecordService.class);
    shadowOf((android.app.ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
        .setServices(java.util.Collections.singletonList(running));
    BottomNavigationView tabs = activity.findViewById(R.id.main_bottom_navigation_view);
    tabs.setSelectedItemId(R.id.gallery_images);
    idle();
    tabs.setSelectedItemId(R.id.gallery_recorders);
    // idle runs what is due without moving the clock, so the tab's state query and the resume tap
    // fall within the same moment.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof GalleryRecorded);
    screen(activity).requireView().findViewById(R.id.play).performClick();
    deliver(playback);
    // Resumed, the 3000 ms note plays to its end and the service stops itself.
    waitFor(() -> shadowOf(playback.get()).isStoppedBySelf()); // the note played to its end
    // The third player, the one that played, ends released too.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
  }

  /** A video picked from the gallery menu plays, opens with another app, comes back from Drive, is removed. */
  @Test
  public void videoGallery() throws Exception {
    // Made before start and ending in ".mp4", so the album's video query lists it.
    File clip = made("clip.mp4");
    mp4(clip, 10);
    Activity activity = savedDiary("media-video");
    openGallery(activity, R.id.gallery_videos);
    Fragment gallery = screen(activity);
    assertTrue(String.valueOf(gallery), gallery instanceof GalleryVideos);
    shadowOf(activity).clickMenuItem(R.id.add_video);
    // Row 1 is the only video; row 0 is the camera button.
    pickInAlbum(activity, 1);
    idle();
    // Videos are kept in the diary's pinned tags, not its tags.
    assertEquals(clip.getPath(), diary(activity).getPinnedTags().get(0).getPath());
    assertEquals(1, count(gallery.requireView(), R.id.videos_recycler));
    screenshot(activity, "media-video-gallery");
    clearOfNavigation(activity, gallery.requireView().findViewById(R.id.videos_recycler));

    row(gallery.requireView(), R.id.videos_recycler, 0).performClick();
    // A tap on a video row starts MKPlayerActivity with the file path as its URL extra.
    Intent play = shadowOf(activity).getNextStartedActivity();
    assertEquals(MKPlayerActivity.class.getName(), play.getComponent().getClassName());
    assertEquals(clip.getPath(), play.getStringExtra(MKPlayerActivity.EXTRA_URL));

    assertEquals("video/*", openWith(activity, row(gallery.requireView(), R.id.videos_recycler, 0)).getType());
    actionMode(activity).finish();
    idle();

    toDrive(clip);
    // With the local file gone, a tap on the row shows two dialogs in turn, both confirmed.
    clip.delete();
    row(gallery.requireView(), R.id.videos_recycler, 0).performClick();
    idle();
    press(WhichButton.POSITIVE);
    press(WhichButton.POSITIVE);
    // The restore runs in the background; polled until the pinned path exists, with a failed read
    // counted as not yet done.
    waitFor(() -> { try { return new File(diary(activity).getPinnedTags().get(0).getPath()).exists(); }
      catch (Exception e) { return false; } });
    assertEquals("clip.mp4", new File(diary(activity).getPinnedTags().get(0).getPath()).getName());

    row(gallery.requireView(), R.id.videos_recycler, 0).performLongClick();
    idle();
    actionMode(activity).getMenu().performIdentifierAction(R.id.remove_video, 0);
    idle();
    press(WhichButton.POSITIVE);
    // Removing empties the pinned tags.
    assertEquals(0, diary(activity).getPinnedTags().size());
  }

  /** Taps the row of the file chooser dialog that shows this name; null when no row shows it. */
  static View chooserRow(String name) {
    // Walks the chooser's rows through row(), so only rows within the 1280-pixel layout are found.
    int list = com.afollestad.materialdialogs.files.R.id.list;
    for (int i = 0; i < count(dialog().getView(), list); i++) {
      View row = row(dialog().getView(), list, i);
      // Matches on the row's name text exactly and returns the first row that shows it.
      if (name.equals(((TextView) row.findViewById(com.afollestad.materialdialogs.files.R.id.name)).getText().toString())) return row;
    }
    return null;
  }

  static void tapChooserRow(String name) throws Exception {
    // The chooser lists folders in the background, so the test waits until the row appears, then
    // looks it up afresh to tap it.
    waitFor(() -> chooserRow(name) != null);
    chooserRow(name).performClick();
    idle();
  }

  /** From the editor's sheet (storage asked first), a song picked in the chooser, its length read, in the recordings gallery. */
  @Test
  public void attachAudioFile() throws Exception {
    Activity activity = start("media-audio");
    // The song is an MP4 of AAC frames under a ".mp3" name; the text file next to it checks that
    // the chooser leaves it out.
    File music = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC);
    music.mkdirs();
    File song = new File(music, "song.mp3");
    mp4(song, 10);
    new File(music, "notes.txt").createNewFile();
    // Gives the song a length of 65000 ms as the metadata retriever reports it.
    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getAbsolutePath()),
        MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
    tapDrawerItem(activity, 1L);
    ((EditText) screen(activity).requireView().findViewById(R.id.title)).setText("Songs");
    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    // Storage is denied just before the sound item, so the app asks first: request code 3, and no
    // chooser dialog yet.
    shadowOf(app()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
    tapSheetItem(activity, R.id.nav_add_sound);
    assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
    // instanceof rather than dialog(), since the latest dialog may be absent or of another kind.
    assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
    activity.onRequestPermissionsResult(3, new String[] {"android.permission.READ_EXTERNAL_STORAGE"},
        new int[] {PackageManager.PERMISSION_GRANTED});
    idle();

    // The chooser opens in the app's own folder; the user goes up to the storage and into Music.
    File storage = music.getParentFile();
    tapChooserRow("Android");
    tapChooserRow(storage.getName());
    tapChooserRow("Music");
    // The text file is hidden, so the chooser shows only files it accepts.
    assertNull(chooserRow("notes.txt"));
    tapChooserRow("song.mp3");
    press(WhichButton.POSITIVE);
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    assertEquals(1, diary(activity).getRecords().size());
    assertEquals(song.getAbsolutePath(), diary(activity).getRecords().get(0).getPath());
    // The record's duration is the 65000 ms read from the song's metadata.
    assertEquals(65000, diary(activity).getRecords().get(0).getDuration());

    openGallery(activity, R.id.gallery_recorders);
    Fragment gallery = screen(activity);
    assertTrue(String.valueOf(gallery), gallery instanceof GalleryRecorded);
    assertEquals(1, count(gallery.requireView(), R.id.recorded_recycler));
    View row = row(gallery.requireView(), R.id.recorded_recycler, 0);
    screenshot(activity, "media-audio-gallery");
    // The length text is the second child of the row's second child; 65000 ms is 1 minute 5
    // seconds, so it shows "1:05".
    String length = ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(1)).getChildAt(1)).getText().toString();
    assertTrue(length, length.contains("1:05"));
  }
}
