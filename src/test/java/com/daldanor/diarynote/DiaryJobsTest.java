package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.daldanor.diarynote.backend.BackendServer;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.mikepenz.materialdrawer.Drawer;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 13: the diary jobs from the app's start, as a user does them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiaryJobsTest {

  @Before
  public void startBackend() throws Exception {
    BackendServer.start(8089);
  }

  @After
  public void stopBackend() {
    BackendServer.stop();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  /** J21 then J15: drawer "add note", type, save, see it listed, open it, see its title. */
  @Test
  public void writeNewDiaryThenReadIt() throws Exception {
    AppStart.prefs().setFirstStart(false);
    Activity activity = AppStart.launch("diary-home");
    HomeFragment home = (HomeFragment) AppStart.currentScreen(activity);

    Field field = HomeFragment.class.getDeclaredField("drawerResult");
    field.setAccessible(true);
    Drawer drawer = (Drawer) field.get(home);
    drawer.openDrawer();
    idle();
    RecyclerView items = drawer.getRecyclerView();
    items.findViewHolderForAdapterPosition(drawer.getPosition(1L)).itemView.performClick();
    idle();
    Fragment edit = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(edit), edit instanceof EditFragment);

    ((EditText) edit.requireView().findViewById(R.id.title)).setText("Walk by the lake");
    ((EditText) edit.requireView().findViewById(R.id.subject)).setText("Cold wind, two herons.");
    idle();
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    Fragment diary = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(diary), diary instanceof DiaryFragment);
    View root = activity.getWindow().getDecorView();
    android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(
        root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(shot));
    try (java.io.OutputStream out = new java.io.FileOutputStream("target/screens/diary-saved.png")) {
      shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
    assertEquals("Walk by the lake",
        ((TextView) diary.requireView().findViewById(R.id.subject)).getText().toString());

    activity.onBackPressed();
    idle();
    Fragment list = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(list), list instanceof HomeFragment);
    RecyclerView recycler = list.requireView().findViewById(R.id.recycler);
    assertEquals(1, recycler.getAdapter().getItemCount());
    View row = recycler.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Walk by the lake", ((TextView) row.findViewById(R.id.subject)).getText().toString());

    row.performClick();
    idle();
    Fragment opened = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(opened), opened instanceof DiaryFragment);
    assertEquals("Walk by the lake",
        ((TextView) opened.requireView().findViewById(R.id.subject)).getText().toString());
  }
}
