/*
 * Checks that a diary saved through DiaryStore can be found by its title, title-or-content,
 * date-range and favourite queries, and that it is still on disk after the Realm is closed and
 * opened again. openRealm builds the Realm for both stores. The test creates a diary, edits a
 * detached copy, saves it and marks it favourite. It then runs the queries, closes the Realm,
 * reopens the same file and repeats the key lookups.
 */
package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.model.DiaryStore;
import com.daldanor.diarynote.db.models.DiaryEntry;
import io.realm.Realm;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiaryStoreTest {

  private static Realm openRealm(Application app) {
    // Realm.init must run before any configuration is built, and the default instance is taken
    // only after createConfiguration has run.
    Realm.init(app);
    RealmConfigProvider.factory.createConfiguration(app);
    return Realm.getDefaultInstance();
  }

  /** Whether the diary with this id is among the results (other tests may have stored diaries). */
  private static boolean has(List<DiaryEntry> found, int id) {
    // A linear scan by id, because the results can hold diaries stored by other tests.
    for (DiaryEntry diary : found) {
      if (diary.getId() == id) return true;
    }
    return false;
  }

  @Test
  public void savedDiaryIsFoundByItsQueriesAndSurvivesReopeningTheRealm() {
    Application app = RuntimeEnvironment.getApplication();
    Realm realm = openRealm(app);
    DiaryStore store = new DiaryStore(realm, app);

    DiaryEntry created = store.createDiary().getValue();
    assertNotNull(created);
    int id = created.getId();
    // The edit is made on a detached copy, so the change reaches the store only through saveDiary.
    DiaryEntry edit = store.copyDetached(created);
    edit.setTitle("Summer Holiday");
    edit.setContent("We walked along the Lake shore");
    store.saveDiary(edit);
    store.setFavorite(store.getById(id), true);

    // These steps build the bounds of the diary's own day, from local midnight to the next
    // midnight. A date of 14:30 on some day gives that day at 00:00 through the following day at
    // 00:00.
    Calendar day = Calendar.getInstance();
    day.setTime(store.getById(id).getDate());
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    Date dayStart = day.getTime();
    day.add(Calendar.DAY_OF_MONTH, 1);
    Date nextDay = day.getTime();

    // Differently cased text still matches, so these queries ignore case.
    assertTrue(has(store.findByTitle("summer HOLIDAY"), id));
    assertTrue(has(store.findByTitleOrDescription("lake SHORE"), id));
    assertTrue(has(store.findByDateRange(dayStart, nextDay), id));
    assertTrue(has(store.findFavorites(), id));
    // "lake" is only in the content, so a title-only search must miss the diary.
    assertFalse(has(store.findByTitle("lake"), id));
    // 86400000 ms is one day, so this range covers only the following day and must exclude the
    // diary.
    assertFalse(has(store.findByDateRange(nextDay, new Date(nextDay.getTime() + 86400000L)), id));

    // The path is read before close, because the closed Realm is not used again; a non-empty file
    // shows the data was written.
    File file = new File(realm.getPath());
    realm.close();
    assertTrue(file.length() > 0);

    Realm reopened = openRealm(app);
    try {
      DiaryStore again = new DiaryStore(reopened, app);
      // The reopened Realm must point at the same file, so the later lookups prove persistence
      // rather than a fresh database.
      assertEquals(file.getPath(), reopened.getPath());
      DiaryEntry stored = again.getById(id);
      assertNotNull(stored);
      assertEquals("Summer Holiday", stored.getTitle());
      assertEquals("We walked along the Lake shore", stored.getContent());
      assertTrue(has(again.findByTitle("summer"), id));
      assertTrue(has(again.findByDateRange(dayStart, nextDay), id));
      assertTrue(has(again.findFavorites(), id));
    } finally {
      reopened.close();
    }
  }
}
