package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.coremedia.iso.boxes.Container;
import com.daldanor.diarynote.db.models.DiaryEntry;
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
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 14: attachments and galleries from the app's start, as a user does them. */
public class MediaJobsTest extends AppScreens {

  /** The phone's media store as the Album screen reads it: the files this test made. */
  public static class PhoneMedia extends ContentProvider {
    static final List<File> files = new ArrayList<>();
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(projection);
      boolean video = uri.toString().contains("video");
      for (File f : files) {
        if (f.getName().endsWith(".mp4") != video) continue;
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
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
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }


  @After
  public void clearDrive() {
    PhoneMedia.files.clear();
    System.clearProperty(Drive.STORE_DIR_PROPERTY);
  }

  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  static File made(String name) {
    File dir = new File(app().getExternalFilesDir(null), "DCIM");
    dir.mkdirs();
    File file = new File(dir, name);
    PhoneMedia.files.add(file);
    return file;
  }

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
    File adts = File.createTempFile("part", ".aac");
    try (FileOutputStream out = new FileOutputStream(adts)) {
      for (int i = 0; i < frames; i++) {
        int len = 7 + 16;
        out.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | (len >> 11)),
            (byte) (len >> 3), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC});
        out.write(new byte[16]);
      }
    }
    Movie movie = new Movie();
    movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
    try (FileOutputStream out = new FileOutputStream(file)) {
      new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
    }
  }

  /** A later start with storage, camera and microphone allowed and the user signed in to Drive. */
  static Activity start(String name) throws Exception {
    shadowOf(app()).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    Robolectric.setupContentProvider(PhoneMedia.class, "media");
    File drive = new File(app().getCacheDir(), "drive-" + System.nanoTime());
    System.setProperty(Drive.STORE_DIR_PROPERTY, drive.getPath());
    app().getSharedPreferences("gms_sign_in", 0).edit()
        .putString("name", "Ann").putString("email", "ann@localhost").commit();
    AppStart.prefs().setUserHasSelectSyncOptions(true);
    return startHome(name);
  }

  static MainActivityViewModel vm(Activity activity) throws Exception {
    Field f = MainActivity.class.getDeclaredField("mainActivityViewModel");
    f.setAccessible(true);
    return (MainActivityViewModel) f.get(activity);
  }

  static DiaryEntry diary(Activity activity) throws Exception {
    return vm(activity).getCurrentResults().getValue();
  }

  static void waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      idle();
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  static MaterialDialog dialog() {
    return (MaterialDialog) ShadowDialog.getLatestDialog();
  }

  static void press(WhichButton button) {
    DialogActionExtKt.getActionButton(dialog(), button).performClick();
    idle();
  }

  /** Taps a row of a list a user sees. */
  static View row(View root, int list, int position) {
    RecyclerView recycler = root.findViewById(list);
    recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    recycler.layout(0, 0, 720, 1280);
    return recycler.findViewHolderForAdapterPosition(position).itemView;
  }

  static int count(View root, int list) {
    return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
  }

  /** Taps an item of the bottom sheet the app shows (editor "+" or the diary bar's menu). */
  static void tapSheetItem(Activity activity, int item) {
    Fragment sheet = ((FragmentActivity) activity).getSupportFragmentManager().getFragments()
        .stream().filter(f -> f instanceof BottomSheetDialogFragment).reduce((a, b) -> b).get();
    NavigationView nav = sheet.requireView().findViewById(R.id.navigation_view);
    nav.getMenu().performIdentifierAction(item, 0);
    idle();
  }

  /** Picks the given rows (0 is the camera button) in the Album screen the app started. */
  static void pickInAlbum(Activity activity, int... rows) throws Exception {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    Activity album = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
        .setup().get();
    idle();
    for (int r : rows) {
      row(album.getWindow().getDecorView(), com.yanzhenjie.album.R.id.recycler_view, r)
          .findViewById(com.yanzhenjie.album.R.id.check_box).performClick();
    }
    screenshot(album, "album-picker");
    ((Toolbar) album.findViewById(com.yanzhenjie.album.R.id.toolbar))
        .getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
    waitFor(album::isFinishing);
  }

  /** New diary from the drawer, with two photos picked in the editor, saved: the diary screen. */
  static Activity diaryWithPhotos(String name) throws Exception {
    photo("lake.png", Color.BLUE);
    photo("heron.png", Color.GRAY);
    Activity activity = start(name);
    tapDrawerItem(activity, 1L);
    Fragment edit = screen(activity);
    assertTrue(String.valueOf(edit), edit instanceof EditFragment);
    ((EditText) edit.requireView().findViewById(R.id.title)).setText("Lake photos");
    activity.findViewById(R.id.bottom_fab).performClick();
    idle();
    tapSheetItem(activity, R.id.nav_add_photo);
    pickInAlbum(activity, 1, 2);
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
    Field f = MultiChoiceHelper.class.getDeclaredField("actionMode");
    f.setAccessible(true);
    return (ActionMode) f.get(((MainActivity) activity).multiChoiceHelper);
  }

  /** J22 and J26: photos picked in the editor are saved with the diary; gallery grid, viewer, remove, open with. */
  @Test
  public void attachPhotosThenImageGallery() throws Exception {
    Activity activity = diaryWithPhotos("media-photos");
    assertTrue(screen(activity) instanceof DiaryFragment);
    screenshot(activity, "media-diary-photos");
    assertEquals(2, count(activity.getWindow().getDecorView(), R.id.backdrop_recycler));
    assertEquals(2, diary(activity).getTags().size());

    openGallery(activity, R.id.gallery_images);
    Fragment gallery = screen(activity);
    assertTrue(String.valueOf(gallery), gallery instanceof GalleryImages);
    screenshot(activity, "media-image-gallery");
    assertEquals(2, count(gallery.requireView(), R.id.images_recycler));

    row(gallery.requireView(), R.id.images_recycler, 1).performClick();
    idle();
    assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof GalleryView);
    activity.onBackPressed();
    idle();
    gallery = screen(activity);

    row(gallery.requireView(), R.id.images_recycler, 0).performLongClick();
    idle();
    actionMode(activity).getMenu().performIdentifierAction(R.id.open_with, 0);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/*", view.getType());
    assertTrue(view.getData().getPath().endsWith("lake.png"));

    actionMode(activity).getMenu().performIdentifierAction(R.id.remove_image, 0);
    idle();
    press(WhichButton.POSITIVE);
    assertEquals(1, diary(activity).getTags().size());
    assertTrue(diary(activity).getTags().get(0).getPath().endsWith("heron.png"));
  }
}
