/*
 * Upgrades stored diary data between schema versions. A version-1 database has each entry's mood
 * text replaced by the drawable name of the matching icon. A version-2 database loses its day,
 * month and year fields, gains jobId and moodIndex, has its mood text turned into an index plus
 * icon name, and gets an int type field on media and record entries. Both steps run in order
 * inside one migrate call, so a version-1 file passes through both. Three tables built in the
 * constructor, the icons and the English and Arabic names, are matched by position.
 */
package com.daldanor.diarynote.db;

import android.content.Context;

import com.daldanor.diarynote.R;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.List;

public final class DiaryMigration implements RealmMigration {
  /**
   * Drawable ids, 23 entries; position i is the icon for the mood at position i in each name list.
   */
  private final int[] moodIcons;
  private final List<String> moodNames;
  /**
   * Fixed English and Arabic names, 23 each, so the version-2 step finds a mood's index whichever
   * language it was saved in.
   */
  private final ArrayList<String> moodNamesEn;
  private final ArrayList<String> moodNamesAr;
  private final Context context;

  /**
   * Each step tests the version it upgrades from, and the first step bumps oldVersion, so a
   * version-1 file runs both steps; any other old version, such as 0, changes nothing. newVersion
   * is not read.
   */
  @Override public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    RealmSchema schema = realm.getSchema();
    if (oldVersion == 1L) {
      RealmObjectSchema diaryScheme = schema.get("Diary");
      // A missing Diary class skips this step silently, but oldVersion is still bumped below.
      if (diaryScheme != null) {
        RealmObjectSchema withTmpIcon = diaryScheme.addField("moodIcon_tmp", String.class);
        if (withTmpIcon != null) {
          // store the icon resource name instead of the mood text
          RealmObjectSchema transformed = withTmpIcon.transform(new RealmObjectSchema.Function() {
            // Runs once per Diary object. Example: if "Sad" is at position 2 of moodNames, the
            // object gets the entry name of moodIcons[2]; text not in the list, or null, gives -1
            // and falls back to position 0. indexOf uses equals, so the match is exact and
            // case-sensitive.
            public final void apply(DynamicRealmObject obj) {
              String mood = obj.getString("mood");
              int found = getMoodNames(DiaryMigration.this).indexOf(mood);
              int index = found < 0 ? 0 : found;
              // getResourceEntryName returns only the name part of the resource, without package
              // or type.
              String icon = getContext(DiaryMigration.this).getResources().getResourceEntryName(getMoodIcons(DiaryMigration.this)[index]);
              obj.setString("moodIcon_tmp", icon);
            }
          });
          if (transformed != null) {
            // The old moodIcon is removed only after every object holds its new value; the
            // temporary field then takes its name.
            RealmObjectSchema withoutIcon = transformed.removeField("moodIcon");
            if (withoutIcon != null) {
              withoutIcon.renameField("moodIcon_tmp", "moodIcon");
            }
          }
        }
      }

      // Moves on to the version-2 step within this same call.
      ++oldVersion;
    }

    if (oldVersion == 2L) {
      RealmObjectSchema diaryScheme = schema.get("Diary");
      if (diaryScheme != null) {
        // Each schema call returns the schema for chaining; a null result ends the chain and skips
        // the remaining Diary changes.
        diaryScheme = diaryScheme.removeField("day");
        if (diaryScheme != null) {
          diaryScheme = diaryScheme.removeField("month");
          if (diaryScheme != null) {
            diaryScheme = diaryScheme.removeField("year");
            if (diaryScheme != null) {
              // Integer.TYPE is primitive int, so existing objects hold 0 here; jobId is never set
              // by this migration.
              diaryScheme = diaryScheme.addField("jobId", Integer.TYPE);
              if (diaryScheme != null) {
                diaryScheme = diaryScheme.addField("moodIndex", Integer.TYPE);
                if (diaryScheme != null) {
                  diaryScheme = diaryScheme.addField("moodIcon_tmp", String.class);
                  if (diaryScheme != null) {
                    // match the mood text in either language to get its index
                    RealmObjectSchema transformed = diaryScheme.transform(new RealmObjectSchema.Function() {
                      // English is tried before Arabic; text in neither list, or null, gives 0.
                      // Example: "Sad" is at English position 2, so moodIndex is 2 and moodIcon
                      // becomes the entry name of moodIcons[2]. "Sick" would not match "sick" and
                      // falls to 0.
                      public final void apply(DynamicRealmObject obj) {
                        String mood = obj.getString("mood");
                        int index;
                        if (getEnglishMoodNames(DiaryMigration.this).indexOf(mood) != -1) {
                          index = getEnglishMoodNames(DiaryMigration.this).indexOf(mood);
                        } else if (getArabicMoodNames(DiaryMigration.this).indexOf(mood) != -1) {
                          index = getArabicMoodNames(DiaryMigration.this).indexOf(mood);
                        } else {
                          index = 0;
                        }
                        if (index < 0) {
                          index = 0;
                        }
                        String icon = getContext(DiaryMigration.this).getResources().getResourceEntryName(getMoodIcons(DiaryMigration.this)[index]);
                        obj.setString("moodIcon_tmp", icon);
                        obj.setInt("moodIndex",index);
                      }
                    });
                    if (transformed != null) {
                      // mood can go only now, after the transform has read it from every object.
                      RealmObjectSchema cleaned = transformed.removeField("mood");
                      if (cleaned != null) {
                        cleaned = cleaned.removeField("moodIcon");
                        if (cleaned != null) {
                          cleaned.renameField("moodIcon_tmp", "moodIcon");
                        }
                      }
                    }
                  }
                }
              }


            }

          }
        }
      }

      // Runs even when the Diary chain above stopped early; existing media rows get type 0.
      diaryScheme = schema.get("RealmMedia");
      if (diaryScheme != null) {
        diaryScheme.addField("type", Integer.TYPE);
      }

      // Existing record rows likewise get type 0.
      diaryScheme = schema.get("RealmRecord");
      if (diaryScheme != null) {
        diaryScheme.addField("type", Integer.TYPE);
      }
    }

  }

  /**
   * All instances share one hash and compare equal, so configurations built with separate
   * DiaryMigration objects, which RealmConfigProvider makes on each call, count as equal.
   */
  @Override public int hashCode() {
    return DiaryMigration.class.hashCode();
  }

  @Override public boolean equals(Object other) {
    return other == null ? false : other instanceof DiaryMigration;
  }

  /**
   * Static accessors through which the anonymous transform functions reach this instance's tables;
   * they return raw types.
   */
  public static final List getMoodNames(DiaryMigration migration) {
    return migration.moodNames;
  }

  public static final Context getContext(DiaryMigration migration) {
    return migration.context;
  }

  public static final int[] getMoodIcons(DiaryMigration migration) {
    return migration.moodIcons;
  }

  public static final ArrayList getEnglishMoodNames(DiaryMigration migration) {
    return migration.moodNamesEn;
  }

  public static final ArrayList getArabicMoodNames(DiaryMigration migration) {
    return migration.moodNamesAr;
  }

  /**
   * Every table must keep its entries in the same order as moodIcons, or migrated moods get the
   * wrong icon.
   */
  public DiaryMigration(Context appContext) {
    super();
    this.context = appContext;
    this.moodIcons = new int[]{
        R.drawable.emoji_google_1f610,
        R.drawable.emoji_google_1f603,
        R.drawable.emoji_google_1f622,
        R.drawable.emoji_google_1f621,
        R.drawable.emoji_google_1f60d,
        R.drawable.emoji_google_1f614,
        R.drawable.emoji_google_1f615,
        R.drawable.emoji_google_1f629,
        R.drawable.emoji_google_1f60c,
        R.drawable.emoji_google_263a,
        R.drawable.emoji_google_1f604,
        R.drawable.emoji_google_1f637,
        R.drawable.emoji_google_1f623,
        R.drawable.emoji_google_1f60b,
        R.drawable.emoji_google_1f634,
        R.drawable.emoji_google_1f61b,
        R.drawable.emoji_google_1f60a,
        R.drawable.emoji_google_1f62d,
        R.drawable.emoji_google_1f608,
       R.drawable.emoji_google_1f631,
        R.drawable.emoji_google_1f60e,
        R.drawable.emoji_google_1f606,
        R.drawable.emoji_google_1f630};
    // Read with the resources in effect when the migration is built, so the version-1 step matches
    // mood text in that language only.
    String[] moodsArray = appContext.getResources().getStringArray(R.array.moods_array);
    this.moodNames = kotlin.collections.ArraysKt.asList(moodsArray);
    this.moodNamesEn = kotlin.collections.CollectionsKt.arrayListOf(new String[]{
        "Normal",
        "Happy",
        "Sad",
        "Angry",
        "In love",
        "Depressed",
        "Confused",
        "Stressed",
        "Calm",
        "Shy",
        "Energized",
        "sick",
        "Frustrated",
        "Hungry",
        "Sleepy",
        "Moody",
        "Optimistic",
        "Crying",
        "Evil",
        "Scared",
        "Cool",
        "Excited",
        "Tired"});
    this.moodNamesAr = kotlin.collections.CollectionsKt.arrayListOf(new String[]{
        "\u0639\u0627\u062f\u0649",
        "\u0633\u0639\u064a\u062f",
        "\u062d\u0632\u064a\u0646",
        "\u063a\u0627\u0636\u0628",
        "\u0639\u0634\u0642",
        "\u0645\u0643\u062a\u0626\u0628",
        "\u0645\u0634\u0648\u0634",
        "\u0645\u0636\u063a\u0648\u0637",
        "\u0647\u062f\u0648\u0621",
        "\u062e\u062c\u0648\u0644",
        "\u0646\u0634\u064a\u0637",
        "\u0645\u0631\u064a\u0636",
        "\u0645\u062d\u0628\u0637",
        "\u062c\u0627\u0626\u0639",
        "\u0646\u0639\u0633\u0627\u0646",
        "\u0645\u062a\u0642\u0644\u0628 \u0627\u0644\u0645\u0632\u0627\u062c",
        "\u0645\u062a\u0641\u0627\u0626\u0644",
        "\u0628\u0643\u0627\u0621",
        "\u0627\u0644\u0634\u0631",
        "\u062e\u0627\u0626\u0641",
        "\u0631\u0648\u0634",
        "\u0645\u062a\u062d\u0645\u0633",
        "\u0645\u062a\u0639\u0628"});
  }
}
