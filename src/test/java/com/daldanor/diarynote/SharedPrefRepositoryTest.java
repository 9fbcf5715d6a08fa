/*
 * Checks that the preference repository reports its defaults before anything is stored, and that
 * stored values are read back by a second repository built over the same default shared
 * preferences.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefRepositoryTest {

  private SharedPrefRepository repository() {
    return new SharedPrefRepository(
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
  }

  @Test
  public void settingsKeepTheirDefaultsUntilStoredAndSurviveANewRepository() {
    SharedPrefRepository prefs = repository();
    assertTrue(prefs.isFirstStart());
    // The default font index depends on the flag passed in: 3 for true and 2 for false, until a
    // value is set.
    assertEquals(3, prefs.getDefaultFontSelected(true));
    assertEquals(2, prefs.getDefaultFontSelected(false));

    prefs.setFirstStart(false);
    prefs.setDefaultFontSelected(5);

    // A fresh repository shows that the values reached storage and were not only held in the first
    // object.
    SharedPrefRepository again = repository();
    assertFalse(again.isFirstStart());
    assertEquals(5, again.getDefaultFontSelected(true));
  }
}
