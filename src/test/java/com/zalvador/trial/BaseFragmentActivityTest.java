/*
 * Robolectric tests that drive BaseFragmentActivity and check the section fragment in
 * R.id.content_frame, the action bar and its menu, and the activities it starts. Tests share the
 * static helpers. addChild and setPref seed the database and preferences before a launch. launch
 * starts the screen the way the launcher does, content drains the main looper before reading the
 * shown fragment, and createMenu and prepare stand in for Android's menu calls.
 */
package com.zalvador.trial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalvador.trial.alarm.AlarmFragmentActivity;
import com.zalvador.trial.charts.ChartsListFragment;
import com.zalvador.trial.children.ChildFragmentActivity;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.diary.DiaryEntryFragmentActivity;
import com.zalvador.trial.diary.DiaryListFragment;
import com.zalvador.trial.menu.LeftMenuListFragment;
import com.zalvador.trial.reminders.RemindersListFragment;
import com.zalvador.trial.summary.SummaryFragment;
import com.zalvador.trial.timers.TimersFragment;

/** The main screen's shell: start, action bar, child picker, back, no-child prompt, alarm hand-over. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

	/**
	 * setup takes the activity through create, start and resume with a launcher intent, which is
	 * the same path the app icon takes.
	 */
	public static BaseFragmentActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class.getName());
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
		// lets the section switch close the sliding menu, as it does 50 ms after the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	/**
	 * The activity's fragment transactions run on the main looper, so the looper is drained first;
	 * without that, the lookup can still return the previous section or null.
	 */
	public static Fragment content(BaseFragmentActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The action-bar menu as Android builds it: created once, then prepared before each showing. */
	public static Menu createMenu(BaseFragmentActivity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return prepare(activity, menu);
	}

	/**
	 * Called again after a menu action to read the visibility the activity works out anew, as
	 * chartsHomeOffersLockAndUnlock does after locking.
	 */
	public static Menu prepare(BaseFragmentActivity activity, Menu menu) {
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/**
	 * Returns the new child's id, which tests compare with the child_id argument the section
	 * fragment receives.
	 */
	public static long addChild(String name) {
		return ChildrenCommon.insertValue(RuntimeEnvironment.getApplication(), 2023, 5, 10, name, "Doe", 1);
	}

	/**
	 * commit writes at once, so the value is in place before launch reads it.
	 */
	public static void setPref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	/**
	 * With no home_screen preference set, the screen starts on the summary, puts the left menu in
	 * R.id.menu_frame and offers the settings item.
	 */
	@Test
	public void opensOnSummaryWithTheLeftMenu() {
		addChild("Ann");
		BaseFragmentActivity activity = launch();
		assertTrue(content(activity) instanceof SummaryFragment);
		assertEquals("Summary for", activity.getActionBar().getTitle());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LeftMenuListFragment);
		assertNotNull(createMenu(activity).findItem(R.id.settings));
	}

	@Test
	public void opensOnTheHomeScreenPreferenceWithItsAction() {
		// The value "4" opens the diary list, and its new_entry item must start the entry screen
		// in "add" mode.
		setPref("home_screen", "4");
		BaseFragmentActivity activity = launch();
		assertTrue(content(activity) instanceof DiaryListFragment);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.new_entry));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiaryEntryFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("add", next.getStringExtra("diary_intent_key"));
		assertNotNull(createMenu(activity).findItem(R.id.new_entry));
	}

	@Test
	public void chartsHomeOffersLockAndUnlock() {
		setPref("home_screen", "5");
		BaseFragmentActivity activity = launch();
		assertTrue(content(activity) instanceof ChartsListFragment);
		Menu menu = createMenu(activity);
		assertTrue(menu.findItem(R.id.lock_menu).isVisible());
		assertFalse(menu.findItem(R.id.unlock_menu).isVisible());
		// Locking sets the sliding menu's touch mode to none. Preparing the same menu again then
		// hides lock and shows unlock, and unlocking brings back full-screen touch.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.lock_menu));
		assertEquals(SlidingMenu.TOUCHMODE_NONE, activity.getSlidingMenu().getTouchModeAbove());
		prepare(activity, menu);
		assertFalse(menu.findItem(R.id.lock_menu).isVisible());
		assertTrue(menu.findItem(R.id.unlock_menu).isVisible());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.unlock_menu));
		assertEquals(SlidingMenu.TOUCHMODE_FULLSCREEN, activity.getSlidingMenu().getTouchModeAbove());
	}

	@Test
	public void homeButtonTogglesTheLeftMenu() {
		BaseFragmentActivity activity = launch();
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The sliding menu opens and closes with an animation, so a second of looper time passes
		// before the menu frame's visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.findViewById(R.id.menu_frame).isShown());
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.findViewById(R.id.menu_frame).isShown());
	}

	@Test
	public void childPickerFollowsTheChosenChildAcrossSections() {
		addChild("Ann");
		long bob = addChild("Bob");
		BaseFragmentActivity activity = launch();
		ActionBar bar = activity.getActionBar();
		// Two children give a list-mode picker with two entries, and choosing index 1 rebuilds the
		// section for the second child.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(2, bar.getNavigationItemCount());
		bar.setSelectedNavigationItem(1);
		assertEquals(bob, content(activity).getArguments().getLong("child_id"));
		// Diary (no picker), then back to Summary with the second child still chosen
		activity.setContentFragment(new DiaryListFragment(), 4);
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
		activity.setContentFragment(new SummaryFragment(), 1);
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		// The selection survives the trip through a section without a picker, and the rebuilt
		// summary is still for Bob.
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals(bob, content(activity).getArguments().getLong("child_id"));
	}

	@Test
	public void onReturnTheSectionIsRebuiltForTheChildThePickerShows() {
		long ann = addChild("Ann");
		addChild("Bob");
		// Kept as a controller so that the lifecycle can be driven by hand further down.
		ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		BaseFragmentActivity activity = controller.get();
		activity.setContentFragment(new TimersFragment(), 2);
		activity.getActionBar().setSelectedNavigationItem(1);
		Fragment bobsTimers = content(activity);
		// Settings opened and closed: the picker is back on the first child, and so are the timers
		controller.pause().stop().restart().start().resume();
		// The new fragment's child_id matches picker index 0, so the shown section and the picker
		// agree after the return.
		assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
		assertNotSame(bobsTimers, content(activity));
		assertEquals(ann, content(activity).getArguments().getLong("child_id"));
	}

	@Test
	public void shareSendsTheShareText() {
		BaseFragmentActivity activity = launch();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		// Share starts an ACTION_SEND intent directly, so it is the next started activity.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.share_description), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backTwiceExits() {
		BaseFragmentActivity activity = launch();
		// The first press only shows the press-again toast and keeps the activity running; the
		// second press finishes it.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noChildPromptOkOpensTheChildScreen() {
		// No child exists, so the start raises the prompt, and its positive button must start the
		// child screen once the looper has run the click.
		BaseFragmentActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ChildFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmNotificationForwardsItsIdsAsLong() {
		// The ids go in as long extras. getLongExtra returns the default -1 for an extra of
		// another type, so these asserts fail if the activity forwards them as int.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)
				.putExtra("main_app_fragment", 6).putExtra("alarm_type", 2)
				.putExtra("child_id", 7L).putExtra("reminder_id", 12L);
		ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
		Intent alarm = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(AlarmFragmentActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals(12L, alarm.getLongExtra("reminder_id", -1));
		assertEquals(7L, alarm.getLongExtra("child_id", -1));
		// Recreated (rotation), it keeps its section and does not raise the alarm again
		controller.recreate();
		// main_app_fragment 6 leaves the reminders list shown, and after recreation no further
		// activity is started.
		assertTrue(content(controller.get()) instanceof RemindersListFragment);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void recreatedPickerSectionKeepsItsSection() {
		addChild("Ann");
		ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		controller.get().setContentFragment(new TimersFragment(), 2);
		// Settles the transaction before recreation, so the saved fragment state already holds the
		// timers section and not the start-up one.
		content(controller.get());
		controller.recreate();
		// The restored section must be the timers, not the default section the screen opens on.
		assertTrue(content(controller.get()) instanceof TimersFragment);
	}
}
