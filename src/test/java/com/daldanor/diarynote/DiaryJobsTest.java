package com.daldanor.diarynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import org.junit.Test;

/** Issue 13: the diary jobs from the app's start, as a user does them. */
public class DiaryJobsTest extends AppScreens {

  /** J21 then J15: drawer "add note", type, save, see it listed, open it, see its title. */
  @Test
  public void writeNewDiaryThenReadIt() throws Exception {
    Activity activity = startHome("diary-home");
    tapDrawerItem(activity, 1L);
    Fragment edit = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(edit), edit instanceof EditFragment);

    ((EditText) edit.requireView().findViewById(R.id.title)).setText("Walk by the lake");
    ((EditText) edit.requireView().findViewById(R.id.subject)).setText("Cold wind, two herons.");
    idle();
    shadowOf(activity).clickMenuItem(R.id.save_edit);
    idle();
    Fragment diary = AppStart.currentScreen(activity);
    assertTrue(String.valueOf(diary), diary instanceof DiaryFragment);
    screenshot(activity, "diary-saved");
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
