/*
 * Robolectric tests that start MainActivity as a user would and walk the access paths: the
 * first-start intro and sign-in screen, Google sign-in, the app lock by password, widget link and
 * fingerprint, and password recovery by mail. Preferences are written through AppStart.prefs()
 * before each start, since they decide which screen appears. Robolectric only records started
 * activities, so each test builds the next activity from the recorded intent itself and hands
 * results back. Recovery runs against a local BackendServer, and the tests read its outbox.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.daldanor.diarynote.backend.BackendServer;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.MainIntroActivity;
import com.daldanor.diarynote.ui.activity.WidgetClickActivity;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.daldanor.diarynote.ui.fragment.LoginFragment;
import com.daldanor.diarynote.ui.fragment.SecurityFragment;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Intro, sign-in screen, app lock and password recovery, from the app's start. */
public class AccessJobsTest extends AppScreens {

  /**
   * JUnit makes a new folder for each test and deletes it afterwards. It is the directory passed
   * to BackendServer.start.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The cast is unchecked. Asking for the wrong view type fails at the caller's assignment, and a
   * missing id gives null.
   */
  static <T extends View> T view(Fragment screen, int id) {
    return screen.requireView().findViewById(id);
  }

  /** The view showing just this text (a button, a message) in a window, or null. */
  static View withText(View root, String text) {
    // findViewsWithText matches any text that contains the string, ignoring case, so the loop
    // keeps only an exact match. Searching "Sign in" skips a "Sign in later" label. The first
    // exact match wins.
    java.util.ArrayList<View> found = new java.util.ArrayList<>();
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    for (View view : found) {
      if (((TextView) view).getText().toString().equals(text)) return view;
    }
    return null;
  }

  /** Lets the main looper run until the work on other threads (mail, backup) shows its result. */
  static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
    // At most 200 rounds of 100 ms, about 20 seconds. On time-out it returns quietly, and the
    // caller's next assertion reports the failure. Sleeping gives the other threads time between
    // idles.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      idle();
    }
  }

  static void tap(WhichButton button) {
    // Works only when the latest dialog is a MaterialDialog; any other dialog throws
    // ClassCastException.
    DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), button).performClick();
    idle();
  }

  static Activity startLocked(String name) throws Exception {
    // Written before the start, so the activity finds a password and opens on the lock.
    AppStart.prefs().setHavePassword(true);
    AppStart.prefs().setPassword("2468");
    return startHome(name);
  }

  /** A later start as the launcher makes it, kept by its controller so that it can be re-created. */
  static ActivityController<MainActivity> startKept() {
    // Clearing the first-start flag skips the intro. The launcher intent is the one the home
    // screen would send, and setup runs the activity through resume and makes it visible.
    AppStart.prefs().setFirstStart(false);
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    return Robolectric.buildActivity(MainActivity.class, launcher).setup();
  }

  /** Back while the splash logo still grows leaves the app, and the splash does nothing after. */
  @Test
  public void backDuringSplashLeaves() throws Exception {
    ShadowChoreographer.setPaused(true); // animation frames follow the clock, as on a phone
    ActivityController<MainActivity> app = startKept();
    // Advances the paused clock by 500 ms, so only that much of the splash animation has played.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    app.get().onBackPressed();
    assertTrue(app.get().isFinishing());
    // After destroy, idle runs whatever the splash had queued. Reaching the assertion without an
    // exception is part of the check.
    app.pause().stop().destroy();
    idle();
    assertTrue(app.get().isDestroyed());
  }

  /** The intro over the sign-in screen, then its "skip"; leaving both ends the first start. */
  @Test
  public void firstStartShowsIntroThenSignInScreen() throws Exception {
    Activity main = AppStart.launch("access-first-start");
    // The intro is only recorded as started, not run, so it is built from its intent below.
    Intent intro = shadowOf(main).getNextStartedActivity();
    assertEquals(MainIntroActivity.class.getName(), intro.getComponent().getClassName());
    Activity introScreen = Robolectric.buildActivity(MainIntroActivity.class, intro).setup().get();
    screenshot(introScreen, "access-intro");
    // Finds the skip control by position: the second child of the content root's first view. A
    // change to the intro's layout would move it.
    ViewGroup column = (ViewGroup) ((ViewGroup) introScreen.findViewById(android.R.id.content)).getChildAt(0);
    column.getChildAt(1).performClick();
    assertTrue(introScreen.isFinishing());

    Fragment login = screen(main);
    assertTrue(String.valueOf(login), login instanceof LoginFragment);
    screenshot(main, "access-sign-in-screen");
    view(login, R.id.skip).performClick();
    idle();
    assertTrue(String.valueOf(screen(main)), screen(main) instanceof HomeFragment);

    // Drains every intent recorded so far, so the loop below checks only what the second launch
    // starts. None of those may be the intro.
    while (shadowOf(main).getNextStartedActivity() != null) { }
    Activity again = AppStart.launch("access-second-start");
    for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
      assertFalse(MainIntroActivity.class.getName().equals(next.getComponent().getClassName()));
    }
    assertTrue(String.valueOf(screen(again)), screen(again) instanceof HomeFragment);
  }

  /** Sign in with the stand-in account; the Drive session starts with it. */
  @Test
  public void signInOnFirstRunStartsDriveSession() throws Exception {
    Activity main = AppStart.launch("access-sign-in");
    view(screen(main), R.id.login_button).performClick();
    idle();
    // The login button starts sign-in for a result. The hub is built from that intent and its
    // "Sign in" button is pressed. Its result code and intent are then handed back to the main
    // activity by hand.
    Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
    Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
    withText(hub.getWindow().getDecorView(), "Sign in").performClick();
    shadowOf(main).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    idle();

    // The first sign-in asks once for the sync options, then the Drive clients are built.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    tap(WhichButton.POSITIVE);
    // ViewModelProvider on the activity returns the instance the activity already holds, so the
    // account and Drive client that sign-in set are visible here.
    MainActivityViewModel model = new ViewModelProvider((ViewModelStoreOwner) main).get(MainActivityViewModel.class);
    assertNotNull(model.getAccount());
    assertNotNull(model.getDriveClient());
    assertTrue(AppStart.prefs().hasUserSelectedSyncOptions());
    assertTrue(String.valueOf(screen(main)), screen(main) instanceof HomeFragment);
  }

  /** The lock at start: a wrong password shakes and stays, the right one unlocks as typed. */
  @Test
  public void appLockOpensOnlyWithItsPassword() throws Exception {
    Activity main = startLocked("access-lock");
    Fragment lock = screen(main);
    assertTrue(String.valueOf(lock), lock instanceof SecurityFragment);
    EditText password = view(lock, R.id.security_password);
    password.setText("1357");
    // The wrong password is submitted with the keyboard's done action. The shake animation is set
    // at once, before any idle; the error text follows the idle.
    password.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertNotNull(password.getAnimation());
    idle();
    assertEquals(main.getString(R.string.wrong_password), String.valueOf(
        ((com.google.android.material.textfield.TextInputLayout) view(lock, R.id.security_password_layout)).getError()));
    screenshot(main, "access-lock-wrong");
    assertTrue(screen(main) instanceof SecurityFragment);

    // No done action this time: the text change alone has to unlock.
    password.setText("2468");
    idle();
    assertTrue(String.valueOf(screen(main)), screen(main) instanceof HomeFragment);
  }

  /** The lock's other paths: a link from a widget locks too; back leaves; a fingerprint-only lock. */
  @Test
  public void lockGuardsLinksAndBackLeaves() throws Exception {
    AppStart.prefs().setHavePassword(true);
    AppStart.prefs().setPassword("2468");
    AppStart.prefs().setFirstStart(false);
    // The widget activity gets diary id 7 and records an intent for MainActivity. Building
    // MainActivity from that intent checks that a link still meets the lock and, once unlocked,
    // opens the diary instead of home.
    Activity widget = Robolectric.buildActivity(WidgetClickActivity.class,
        new Intent().putExtra("id", 7)).setup().get();
    Intent link = shadowOf(widget).getNextStartedActivity();
    assertNotNull(link);
    Activity main = Robolectric.buildActivity(com.daldanor.diarynote.ui.activity.MainActivity.class, link).setup().get();
    idle();
    Fragment lock = screen(main);
    assertTrue(String.valueOf(lock), lock instanceof SecurityFragment);
    ((EditText) view(lock, R.id.security_password)).setText("2468");
    idle();
    assertTrue(String.valueOf(screen(main)), screen(main) instanceof DiaryFragment);

    Activity locked = startLocked("access-lock-back");
    // Back on the lock screen finishes the activity instead of getting past the lock.
    locked.onBackPressed();
    assertTrue(locked.isFinishing());

    // With no password but fingerprint on, the lock hides the password field and shows the
    // fingerprint area. The error text is checked only for being non-empty.
    AppStart.prefs().setHavePassword(false);
    // The settings' fingerprint switch writes this preference.
    android.preference.PreferenceManager.getDefaultSharedPreferences(main)
        .edit().putBoolean("fingerprint_enable", true).commit();
    Activity finger = startHome("access-lock-fingerprint");
    Fragment fingerLock = screen(finger);
    assertTrue(String.valueOf(fingerLock), fingerLock instanceof SecurityFragment);
    assertEquals(View.GONE, ((View) view(fingerLock, R.id.security_password)).getVisibility());
    assertEquals(View.VISIBLE, ((View) view(fingerLock, R.id.finger_layout)).getVisibility());
    assertTrue(((TextView) view(fingerLock, R.id.finger_error)).getText().length() > 0);
  }

  /** "Forgot password" on the lock screen mails the password to the saved e-mail. */
  @Test
  public void forgotPasswordSendsRecoveryMail() throws Exception {
    // Stopped first, so this test's server starts on its own folder even if one is still running.
    BackendServer.stop();
    BackendServer.start(8089, tmp.getRoot());
    AppStart.prefs().setEmail("ann@example.org");
    Activity main = startLocked("access-recovery");
    view(screen(main), R.id.forget_password).performClick();
    idle();
    tap(WhichButton.POSITIVE);
    // The message shown is the resource text followed directly by the saved address.
    String sent = main.getString(R.string.password_restore_done) + "ann@example.org";
    await(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sent) != null);
    // Exactly one mail file is expected. It must start with the To header for the saved address
    // and contain the lock's password.
    File[] mails = BackendServer.getOutboxDir().listFiles();
    assertEquals(1, mails.length);
    String mail = new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
    assertTrue(mail, mail.startsWith("To: ann@example.org") && mail.contains("2468"));
    assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sent));
  }

  /** Recovery errors: no saved e-mail gives a toast, no network the connection dialog; nothing is sent. */
  @Test
  public void recoveryNeedsEmailAndNetwork() throws Exception {
    BackendServer.stop();
    BackendServer.start(8089, tmp.getRoot());
    Activity main = startLocked("access-recovery-errors");
    view(screen(main), R.id.forget_password).performClick();
    idle();
    // Nothing has set an e-mail yet in this test, so the first tap must show the no_email toast.
    assertEquals(main.getString(R.string.no_email), ShadowToast.getTextOfLatestToast());

    AppStart.prefs().setEmail("ann@example.org");
    // Clearing the active network makes the app see no connection on the second tap.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    view(screen(main), R.id.forget_password).performClick();
    idle();
    assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
        main.getString(R.string.no_connection)));
    // The outbox directory not existing shows that neither tap sent mail.
    assertFalse(BackendServer.getOutboxDir().exists());
  }
}
