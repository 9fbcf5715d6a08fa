/*
 * Drives the running app through its ads, the remove-ads purchase, the Play services prompt, the
 * About screen and the maker list, starting MainActivity on the home screen each time through the
 * inherited startHome. Tests read private fields of MainActivity and HomeFragment by reflection
 * through field, tap drawer items by identifier, and call idle so that posted ad, billing and
 * dialog callbacks run before each assertion. Tests that change global state (connectivity, the
 * WorkManager delegate, a system property, queued purchases) undo it in finally blocks so the next
 * test starts from the usual phone.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.checkbox.DialogCheckboxExtKt;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daldanor.diarynote.ui.activity.About;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.WhiteList;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.Drawer;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Ads, the remove-ads purchase kept locked, the Play services prompt, About, WhiteList. */
public class AdsAboutJobsTest extends AppScreens {

  /** Banner shown once loaded; leaving a diary shows the interstitial, which is loaded again. */
  @Test
  public void bannerAndInterstitialWhenLeavingDiary() throws Exception {
    // The banner is already visible here, so the ad loaded within the three seconds of looper time
    // that AppStart.launch allows.
    Activity activity = startHome("ads-home");
    assertEquals(View.VISIBLE, activity.findViewById(R.id.main_adView).getVisibility());
    // Drawer item 1 leads to a screen with a title field and a save_edit menu item; saving it
    // makes a diary, and leaving that diary is what shows the interstitial.
    tapDrawerItem(activity, 1L);
    ((EditText) screen(activity).requireView().findViewById(R.id.title)).setText("Ads day");
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    // The interstitial sits in MainActivity's private interstitialAd field, and it must be loaded
    // before leaving so the back press has something to show.
    InterstitialAd ad = (InterstitialAd) field(activity, MainActivity.class, "interstitialAd");
    assertTrue(ad.isLoaded());
    // The back press shows the ad, which at once stops counting as loaded; the check runs before
    // idle so the next load has not happened yet.
    activity.onBackPressed();
    assertFalse("shown", ad.isLoaded());
    // Idling lets the closing of the ad run: the home fragment returns and a new interstitial is
    // requested and loaded.
    idle();
    assertTrue(screen(activity) instanceof HomeFragment);
    assertTrue("loaded again after closing", ad.isLoaded());
  }

  /** Offline the ads fail and wait; InitAdsWorkWorker's broadcast loads them once online. */
  @Test
  public void adsRetryThroughWorkerWhenBackOnline() throws Exception {
    // The current active network is kept so the test can go back online with the same NetworkInfo
    // later.
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo online = cm.getActiveNetworkInfo();
    // A real WorkManagerImpl is installed as the singleton so the work the app enqueues at start
    // can be queried by tag; the delegate is reset in finally so other tests do not see this
    // instance.
    Configuration config = new Configuration.Builder().build();
    WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
        new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    // With no active network the ad load fails at start, so the banner stays GONE and the init_ads
    // work waits in ENQUEUED.
    shadowOf(cm).setActiveNetworkInfo(null);
    try {
      Activity activity = startHome("ads-offline");
      View banner = activity.findViewById(R.id.main_adView);
      assertEquals(View.GONE, banner.getVisibility());
      // getWorkInfosByTag returns all work with the tag, so the last entry is taken as the one
      // this start enqueued.
      List<WorkInfo> work = WorkManager.getInstance().getWorkInfosByTag("init_ads").get();
      assertEquals(WorkInfo.State.ENQUEUED, work.get(work.size() - 1).getState());

      // Both the active network info and validated capabilities on the active network are
      // restored, so every check of connectivity now sees the phone online.
      shadowOf(cm).setActiveNetworkInfo(online);
      NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
      shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
      // Polls at most 100 times, sleeping 100 ms each time (about 10 s), because the worker runs
      // on WorkManager's own threads; each idle delivers whatever it posted to the main looper,
      // including the broadcast that loads the ads.
      for (int i = 0; i < 100 && banner.getVisibility() != View.VISIBLE; i++) {
        Thread.sleep(100);
        idle();
      }
      assertEquals(View.VISIBLE, banner.getVisibility());
      screenshot(activity, "ads-back-online");
    } finally {
      // Cleared even when an assertion fails, so the next test's WorkManager comes from its own
      // setup.
      WorkManagerImpl.setDelegate(null);
    }
  }

  /** The billing stand-in answers unpaid; buying from the drawer ends unpaid, the app stays locked. */
  @Test
  public void removeAdsFromDrawerStaysLocked() throws Exception {
    Activity activity = startHome("ads-remove");
    // Drawer item 7 is the remove-ads entry; getPosition gives a negative index when an item is
    // absent, so >= 0 means it is listed.
    assertTrue(drawer(activity).getPosition(7L) >= 0);
    // Tapping the entry starts the purchase flow; after idle MainActivity holds the SKU details it
    // fetched, whose SKU must be "remove_ads".
    tapDrawerItem(activity, 7L);
    idle();
    assertEquals("remove_ads", ((com.android.billingclient.api.SkuDetails)
        field(activity, MainActivity.class, "removeAdsDetails")).getSku());
    // The purchase ends unpaid, so the banner stays visible and the remove-ads entry keeps its
    // place in the drawer.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.main_adView).getVisibility());
    assertTrue("Remove ads kept", drawer(activity).getPosition(7L) >= 0);
  }

  /** A purchase only a test put into the stand-in is refused by verifyPurchase, at start and later. */
  @Test
  public void purchaseWithoutValidSignatureIsRefused() throws Exception {
    try {
      // The purchase is queued before the app starts, so the purchase query the app makes at start
      // returns it; its signature string is not empty, yet it must not verify.
      BillingClient.putPurchase(BillingClient.SkuType.INAPP,
          new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"a\"}", "c2lnbmVk"));
      // Start-time check: the banner and the drawer entry both remain, so the purchase was
      // refused.
      Activity activity = startHome("ads-owned");
      assertEquals(View.VISIBLE, activity.findViewById(R.id.main_adView).getVisibility());
      assertTrue(drawer(activity).getPosition(7L) >= 0);
      // A second purchase, with an empty signature, is queued after the start; idle gives any
      // later purchase check time to run before the same two checks are repeated.
      BillingClient.putPurchase(BillingClient.SkuType.INAPP,
          new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"b\"}", ""));
      idle();
      assertEquals(View.VISIBLE, activity.findViewById(R.id.main_adView).getVisibility());
      assertTrue(drawer(activity).getPosition(7L) >= 0);
    } finally {
      // The queued purchases are static, so they are cleared here even when an assertion fails.
      BillingClient.clearPurchases();
    }
  }

  /** Play services missing: the prompt offers their store page; "don't show again" holds. */
  @Test
  public void playServicesMissingPromptAndDontShowAgain() throws Exception {
    // The property is set before the start and cleared in finally, so only this test sees Play
    // services reported missing.
    System.setProperty("gms.play_services", "missing");
    try {
      Activity activity = startHome("ads-no-play-services");
      MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      screenshot(activity, "play-services-prompt");
      // "Don't show again" is ticked before the positive button, so the choice is stored along
      // with the click that opens the store page.
      DialogCheckboxExtKt.getCheckBoxPrompt(dialog).performClick();
      DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
      idle();
      // The positive button starts a view intent for the Play services page on the store; ads
      // still load, so the banner is visible.
      assertEquals("market://details?id=com.google.android.gms",
          shadowOf(activity).getNextStartedActivity().getDataString());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.main_adView).getVisibility());

      // A second launch in the same test: either no new dialog was made (the latest is still the
      // first one) or the new one is not showing.
      AppStart.launch("ads-no-play-services-again");
      assertTrue(ShadowDialog.getLatestDialog() == dialog || !ShadowDialog.getLatestDialog().isShowing());
    } finally {
      System.clearProperty("gms.play_services");
    }
  }

  /** Drawer "About": version, privacy policy, feedback mail, rate, share, background help. */
  @Test
  public void aboutRows() throws Exception {
    // openAbout starts home, taps drawer item 6 and builds About from the intent it started.
    About about = openAbout();
    screenshot(about, "about");
    RecyclerView rows = about.findViewById(R.id.about_recycler);
    // The expected version is read from PackageManager, so the check follows whatever versionName
    // the build sets; row 0 must show exactly that text.
    String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
    assertNotNull(version);
    assertEquals(version, ((TextView) rows.getChildAt(0).findViewById(R.id.about_description)).getText().toString());
    // The version row starts nothing, so tapRow returns null.
    assertNull(tapRow(about, 0));
    assertTrue(tapRow(about, 1).getDataString().startsWith("https://"));
    // Rows 2 and 4 start an intent that carries the actual mail or share intent in EXTRA_INTENT,
    // so that inner intent is unpacked and checked.
    Intent mail = tapRow(about, 2).getParcelableExtra(Intent.EXTRA_INTENT);
    // The scheme-specific part of a mailto URI is the bare address.
    assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
    String body = mail.getStringExtra(Intent.EXTRA_TEXT);
    // The body is the assertion message, so a failure prints what the mail actually held.
    assertTrue(body, body.contains("Device: ") && body.contains("App version: " + version));
    assertEquals("market://details?id=" + about.getPackageName(), tapRow(about, 3).getDataString());
    Intent share = tapRow(about, 4).getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + about.getPackageName()));
    // Row 5 starts WhiteList by explicit component.
    assertEquals(WhiteList.class.getName(), tapRow(about, 5).getComponent().getClassName());
  }

  /** About's last row opens the maker list; a maker shows how to let the app run. */
  @Test
  public void whiteListShowsHowTo() throws Exception {
    About about = openAbout();
    // WhiteList is built from the very intent About's row 5 started, so it opens as it does from
    // About.
    WhiteList list = Robolectric.buildActivity(WhiteList.class, tapRow(about, 5)).setup().get();
    idle();
    RecyclerView phones = list.findViewById(R.id.phones_recycler);
    // Five makers are listed; tapping row 2 must show the third text of phones_descriptions, so
    // list rows and array entries line up by index.
    assertEquals(5, phones.getAdapter().getItemCount());
    phones.getChildAt(2).performClick();
    idle();
    screenshot(list, "white-list");
    String howTo = list.getResources().getStringArray(R.array.phones_descriptions)[2];
    // hasText searches the dialog's whole view tree for a TextView whose text matches exactly.
    assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), howTo));
  }

  /** The protected-apps offer shows only where that screen exists, until "don't show again". */
  @Test
  public void protectedAppsOfferUntilDontShowAgain() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // No installed activity answers the protect intent yet, so no offer appears; the latest dialog
    // is null because this test has shown none so far.
    Robolectric.buildActivity(WhiteList.class).setup();
    assertNull(ShadowDialog.getLatestDialog());
    // Clears the ProtectedApps preferences so a "don't show again" stored earlier cannot hide the
    // offer.
    app.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE).edit().clear().commit();
    // The explicit protect intent is made resolvable in the shadow package manager, so the app's
    // check now finds that screen and shows the offer.
    Intent protect = new Intent().setClassName("com.huawei.systemmanager",
        "com.huawei.systemmanager.optimize.process.ProtectActivity");
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.huawei.systemmanager";
    info.activityInfo.name = "com.huawei.systemmanager.optimize.process.ProtectActivity";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(protect, info);
    Robolectric.buildActivity(WhiteList.class).setup();
    Dialog offer = ShadowDialog.getLatestDialog();
    assertTrue(offer.isShowing());
    // The offer's checkbox is ticked before dismissing, storing "don't show again".
    findCheckBox(offer.getWindow().getDecorView()).performClick();
    offer.dismiss();
    Robolectric.buildActivity(WhiteList.class).setup();
    // The third start makes no new dialog: the latest dialog is still the dismissed offer.
    assertTrue(ShadowDialog.getLatestDialog() == offer);
  }

  private static About openAbout() throws Exception {
    Activity activity = startHome("about-from-drawer");
    // Earlier started activities are cleared, so the next one read is the one drawer item 6
    // starts.
    shadowOf(activity).clearNextStartedActivities();
    tapDrawerItem(activity, 6L);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(About.class.getName(), intent.getComponent().getClassName());
    About about = Robolectric.buildActivity(About.class, intent).setup().get();
    idle();
    return about;
  }

  /** Taps About's row and returns the intent it started, or null. */
  private static Intent tapRow(About about, int row) {
    // Cleared first so a null result means this row started nothing, not that an older intent was
    // left over.
    shadowOf(about).clearNextStartedActivities();
    ((RecyclerView) about.findViewById(R.id.about_recycler)).getChildAt(row).performClick();
    return shadowOf(about).getNextStartedActivity();
  }

  private static Drawer drawer(Activity activity) throws Exception {
    // HomeFragment keeps its Drawer in the private field drawerResult.
    return (Drawer) field(screen(activity), HomeFragment.class, "drawerResult");
  }

  /**
   * getDeclaredField looks only at the given class, not its superclasses, so type must be the
   * class that declares the field; setAccessible lets private fields be read.
   */
  private static Object field(Object owner, Class<?> type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static boolean hasText(View view, String text) {
    // Depth-first: true at the first TextView whose text equals the string exactly; other view
    // types are only searched through when they are groups.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  private static CheckBox findCheckBox(View view) {
    // Returns the first CheckBox met in depth-first order, or null if the tree has none.
    if (view instanceof CheckBox) return (CheckBox) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
