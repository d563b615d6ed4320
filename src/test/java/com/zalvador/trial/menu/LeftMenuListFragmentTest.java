/*
 * Robolectric tests of the main screen's left menu: its eight rows with titles and icons, the
 * content section each of the first six opens with its action bar menu, and the Settings and About
 * rows. Launching, menu building and the content lookup come from BaseFragmentActivityTest, and
 * clicks go through the menu fragment's ListView in menu_frame.
 */
package com.zalvador.trial.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.BaseFragmentActivityTest;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesListFragment;
import com.zalvador.trial.charts.ChartsListFragment;
import com.zalvador.trial.diary.DiaryListFragment;
import com.zalvador.trial.preferences.SettingsActivity;
import com.zalvador.trial.reminders.RemindersListFragment;
import com.zalvador.trial.summary.SummaryFragment;
import com.zalvador.trial.timers.TimersFragment;

/** The left menu of the main screen: its rows, the sections they open, Settings and About. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuListFragmentTest {

	private static ListView list(BaseFragmentActivity activity) {
		return ((LeftMenuListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
	}

	/**
	 * Passes a fresh row view with the position as both position and id, as a tap does; idle()
	 * lets the section swap complete.
	 */
	private static void click(BaseFragmentActivity activity, int position) {
		ListView list = list(activity);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsEightEntriesWithIcons() {
		ListView list = list(BaseFragmentActivityTest.launch());
		// The expected order of the rows, so a row's position is what selects its section.
		String[] titles = {"Summary", "Timers", "Activities", "Diary", "Charts", "Reminders", "Settings", "About"};
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.row_title)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.row_icon)).getDrawable());
		}
	}

	@Test
	public void eachSectionOpensWithItsActionBarMenu() {
		// One child exists before the screen starts, so every section opens with a child present.
		BaseFragmentActivityTest.addChild("Ann");
		BaseFragmentActivity activity = BaseFragmentActivityTest.launch();
		Menu menu = BaseFragmentActivityTest.createMenu(activity);
		Class<?>[] sections = {SummaryFragment.class, TimersFragment.class, ActivitiesListFragment.class,
				DiaryListFragment.class, ChartsListFragment.class, RemindersListFragment.class};
		// Parallel to sections: for each one, an action that must be visible and the total number
		// of action bar items after prepare, e.g. the diary has 3 items with new_entry shown.
		int[] actions = {R.id.share, R.id.share, R.id.share, R.id.new_entry, R.id.lock_menu, R.id.add_reminder};
		int[] sizes = {2, 2, 2, 3, 4, 3};
		// Walks from Reminders back to Summary, reusing one menu that is prepared again after each
		// switch.
		for (int i = sections.length - 1; i >= 0; i--) {
			click(activity, i);
			assertEquals(sections[i], BaseFragmentActivityTest.content(activity).getClass());
			BaseFragmentActivityTest.prepare(activity, menu);
			assertEquals(sizes[i], menu.size());
			assertTrue(menu.findItem(actions[i]).isVisible());
			// Settings stays in the menu whichever section is open.
			assertNotNull(menu.findItem(R.id.settings));
		}
	}

	@Test
	public void settingsRowAndItemOpenSettings() {
		BaseFragmentActivity activity = BaseFragmentActivityTest.launch();
		// Row 6 and the action bar's settings item both start SettingsActivity.
		click(activity, 6);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheDialogWithTheVersion() {
		BaseFragmentActivity activity = BaseFragmentActivityTest.launch();
		// Row 7 shows the About dialog, whose title holds the app name and version.
		click(activity, 7);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView title = (TextView) dialog.findViewById(R.id.about_title_text);
		assertEquals("ZalvaDor Trial 1.0", title.getText().toString());
	}
}
