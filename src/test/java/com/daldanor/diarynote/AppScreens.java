/*
 * Base class of the job tests: each runs under Robolectric with native graphics on a 360x640 dp
 * xhdpi screen, with BackendServer started on port 8089 before the test and stopped after it.
 * Before each test the static map of open Realm stores is emptied. Helpers start the app past its
 * intro, advance the main looper, tap drawer items like a user and save screenshots under
 * target/screens.
 */
package com.daldanor.diarynote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.daldanor.diarynote.backend.BackendServer;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.mikepenz.materialdrawer.Drawer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Base of the job tests: the backend replacement runs, the app starts as AppStart starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppScreens {

  @Before
  public void startBackend() throws Exception {
    BackendServer.start(8089);
  }

  /** Screens of earlier tests stay registered on the Realm replacement's open store: start anew. */
  @Before
  public void forgetOpenRealms() throws Exception {
    // RealmStore keeps its stores in a static map named OPEN; emptying it by reflection stops
    // screens of earlier tests from staying registered on a store this test opens.
    java.lang.reflect.Field open = Class.forName("io.realm.RealmStore").getDeclaredField("OPEN");
    open.setAccessible(true);
    ((java.util.Map<?, ?>) open.get(null)).clear();
  }

  @After
  public void stopBackend() {
    BackendServer.stop();
  }

  static void idle() {
    // idleFor moves the main looper's clock two seconds ahead, so messages posted with a delay
    // within that time also run, not only those already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  /** A later start (intro done, no lock): MainActivity on the home screen. */
  static Activity startHome(String name) throws Exception {
    // With first start marked done the launch skips the intro and, with no lock set, lands on the
    // home screen.
    AppStart.prefs().setFirstStart(false);
    return AppStart.launch(name);
  }

  static Fragment screen(Activity activity) {
    return AppStart.currentScreen(activity);
  }

  /** Taps the home drawer's item with this identifier, as a user does. */
  static void tapDrawerItem(Activity activity, long identifier) throws Exception {
    HomeFragment home = (HomeFragment) screen(activity);
    Field field = HomeFragment.class.getDeclaredField("drawerResult");
    field.setAccessible(true);
    Drawer drawer = (Drawer) field.get(home);
    // Opening the drawer and idling first lets its RecyclerView lay out its rows;
    // findViewHolderForAdapterPosition only returns holders that are laid out.
    drawer.openDrawer();
    idle();
    drawer.getRecyclerView().findViewHolderForAdapterPosition(drawer.getPosition(identifier))
        .itemView.performClick();
    idle();
  }

  /** Saves what the window shows as target/screens/name.png. */
  static void screenshot(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    // The bitmap is as large as the decor view, so the activity must be laid out;
    // Bitmap.createBitmap rejects a width or height of zero.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screens/" + name + ".png");
    // mkdirs makes target/screens the first time; a file of the same name is overwritten.
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
