/*
 * Starts the app the way a phone does and checks which screen the start leads to for a first
 * start, a later start, and a later start with a password. launch builds MainActivity from the
 * manifest's launch intent, runs the main looper for three seconds, saves a screenshot and prints
 * the current navigation destination; currentScreen and prefs are shared with AppScreens and the
 * job tests. BackendServer runs on port 8089 around every test here.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.daldanor.diarynote.backend.BackendServer;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.MainIntroActivity;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.daldanor.diarynote.ui.fragment.SecurityFragment;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does: the host creates the Application of the manifest and launches
 * the launcher activity with the launcher intent. Saves a screenshot to target/screens/ and prints
 * which screen shows. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

  @Before
  public void startBackend() throws Exception {
    // Same port as AppScreens uses, so the app reaches the same backend whichever class runs.
    BackendServer.start(8089);
  }

  @After
  public void stopBackend() {
    BackendServer.stop();
  }

  /** Launches the launcher activity, lets the main looper run, saves the screen as name.png. */
  static Activity launch(String name) throws Exception {
    // The launch intent comes from the manifest's launcher entry, so MainActivity gets the action
    // and category a phone's home screen gives it.
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    // setup drives the activity through create, start, resume and making it visible.
    Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    // Three seconds of looper time let the start's delayed steps and the navigation finish before
    // the screenshot is taken.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    AppScreens.screenshot(activity, name);
    File png = new File("target/screens/" + name + ".png");
    // Prints the fragment's toString, so the log names the screen that shows.
    System.out.println("Screen shown: " + currentScreen(activity) + " (screenshot " + png + ")");
    return activity;
  }

  static Fragment currentScreen(Activity activity) {
    // The NavHostFragment in my_nav_host_fragment hosts the screens; its child manager's primary
    // navigation fragment is the destination now shown, or null if none.
    NavHostFragment host = (NavHostFragment) ((FragmentActivity) activity).getSupportFragmentManager()
        .findFragmentById(R.id.my_nav_host_fragment);
    return host.getChildFragmentManager().getPrimaryNavigationFragment();
  }

  @Test
  public void firstStart() throws Exception {
    Activity activity = launch("first-start");
    assertNotNull(currentScreen(activity));
    // A file over 1000 bytes shows that a real picture was drawn and written, not an empty one.
    assertTrue(new File("target/screens/first-start.png").length() > 1000);
  }

  /** The preferences the app writes itself: SharedPrefRepository on the default preferences. */
  static SharedPrefRepository prefs() {
    // Every call wraps the default SharedPreferences, so values the test writes here are the
    // values the app reads at its start.
    return new SharedPrefRepository(
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
  }

  /** First start: the splash routes to the intro activity. */
  @Test
  public void firstStartOpensIntro() throws Exception {
    Activity activity = launch("first-start-intro");
    // getNextStartedActivity removes the intent it returns; null means the splash started nothing.
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertNotNull("no activity started after the splash", next);
    assertEquals(MainIntroActivity.class.getName(), next.getComponent().getClassName());
  }

  /** A later start with no lock: the home list with the toolbar and the recycler. */
  @Test
  public void laterStartShowsHome() throws Exception {
    prefs().setFirstStart(false);
    Activity activity = launch("later-start-home");
    Fragment screen = currentScreen(activity);
    assertTrue(String.valueOf(screen), screen instanceof HomeFragment);
    assertTrue(activity.findViewById(R.id.top_bar).isShown());
    assertTrue(screen.requireView().findViewById(R.id.recycler) instanceof RecyclerView);
  }

  /** A later start with an app password (as SettingsActivity stores it): the lock screen. */
  @Test
  public void passwordShowsLockScreen() throws Exception {
    prefs().setFirstStart(false);
    // Both the flag and the password are set, so the start treats the app as locked.
    prefs().setHavePassword(true);
    prefs().setPassword("1234");
    Activity activity = launch("later-start-lock");
    Fragment screen = currentScreen(activity);
    assertTrue(String.valueOf(screen), screen instanceof SecurityFragment);
  }

  /** The first screen's @Inject fields come from the Dagger component, not the test. */
  @Test
  public void homeFragmentIsInjected() throws Exception {
    prefs().setFirstStart(false);
    HomeFragment home = (HomeFragment) currentScreen(launch("home-injected"));
    // These fields are only set when the Dagger component injects the fragment, so non-null values
    // show that injection ran.
    assertNotNull(home.viewModelFactory);
    assertNotNull(home.realm);
    assertNotNull(home.appExecutors);
  }
}
