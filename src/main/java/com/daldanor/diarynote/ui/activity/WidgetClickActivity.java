/*
 * Opens one diary entry from a widget tap: it reads the entry id from the launch intent, starts
 * the navigation graph at the diary screen with that id, then closes itself without setting a
 * layout.
 */
package com.daldanor.diarynote.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.navigation.NavDeepLinkBuilder;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.utils.LocaleUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public final class WidgetClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only open the diary when the intent carries its id
        int diaryId = getIntent().getIntExtra("id", -1);

        // A missing extra yields -1, so nothing starts; an id of 7 gives arguments fromLink=1 and
        // id=7.
        if (diaryId != -1) {
            Bundle diaryBundle = new Bundle();
            diaryBundle.putInt("fromLink", 1);
            diaryBundle.putInt("id", diaryId);
            new NavDeepLinkBuilder(getApplicationContext())
                    .setGraph(R.navigation.nav_graph)
                    .setDestination(R.id.diary_fragment)
                    .setArguments(diaryBundle)
                    .createTaskStackBuilder()
                    .startActivities();
        }
        // finish runs on both branches, so this activity never stays on screen.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(ViewPumpContextWrapper.wrap(newBase)));
    }
}
