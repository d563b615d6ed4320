/*
 * Checks reminders through their screens and through the alarms they schedule: the editor saves a
 * row to the reminders content provider and arms one RTC_WAKEUP alarm to AlarmReceiver, and the
 * list section shows each row with a checkbox that switches its alarm off and on. Rows are made
 * through RemindersCommon.insertValue and then armed with Reminder.setAlarmActive. Alarms are read
 * from the shadow AlarmManager and matched to rows by the reminder_id extra. A scheduled alarm
 * must fire at the row's start_time plus the reminder's hours and minutes, where start_time is set
 * when the alarm is armed. AsyncTasks run inline, and the default time zone is fixed for each test
 * and restored afterwards.
 */
package com.zalvador.trial.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.db.reminders.RemindersDBConstants;
import com.zalvador.trial.db.reminders.RemindersSQLiteHelper;
import com.zalvador.trial.receivers.AlarmReceiver;

/** Reminder jobs as a user runs them, and the rule by which their alarms are scheduled. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * Milliseconds in an hour and in a minute, used to build the expected interval, e.g. 2 * HOUR
	 * + 30 * MINUTE = 9000000.
	 */
	private static final long HOUR = 3600000L, MINUTE = 60000L;
	private final Context app = RuntimeEnvironment.getApplication();
	private TimeZone savedZone;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		savedZone = TimeZone.getDefault();
		// Ring times shown in the list are formatted in the default zone, so every test uses the
		// same zone whatever the machine's zone is.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ReminderFragmentActivity open(Intent intent) {
		// An intent with no "_id" opens an empty editor for a new reminder, and one with "_id"
		// loads that row.
		ReminderFragmentActivity activity = Robolectric.buildActivity(ReminderFragmentActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private ContentValues row(long id) {
		// Reads the row through the same content URI the app uses and copies it into
		// ContentValues; a missing row gives null, which is how deletion is checked.
		try (Cursor c = app.getContentResolver().query(RemindersDBConstants.CONTENT_URI_REMINDERS, null, "_id=?", new String[] { String.valueOf(id) }, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			ContentValues values = new ContentValues();
			android.database.DatabaseUtils.cursorRowToContentValues(c, values);
			return values;
		}
	}

	/** A reminder as the editor saves it. */
	private long reminder(String title, int hours, int minutes, boolean active, boolean repeat) {
		// The row is inserted first, and setAlarmActive with the same flag then arms or cancels
		// its alarm, so an inactive reminder has no alarm.
		long id = RemindersCommon.insertValue(app, hours, minutes, title, "about " + title, active, repeat, null, false, null, false, null, null);
		new Reminder(app, id).setAlarmActive(active);
		return id;
	}

	/** The one alarm scheduled for the reminder: RTC_WAKEUP, to AlarmReceiver, with its type and id. */
	private ScheduledAlarm alarmOf(long id) {
		// Returns null when no alarm carries the id. A second match fails the null check on found,
		// so each reminder may have at most one alarm.
		ScheduledAlarm found = null;
		for (ScheduledAlarm alarm : alarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getLongExtra("reminder_id", -1) == id) {
				assertEquals(null, found);
				assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
				assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
				// The action includes the reminder id, e.g. "<package>.reminder.42" for id 42,
				// which gives each reminder its own pending intent.
				assertEquals(app.getPackageName() + ".reminder." + id, intent.getAction());
				assertEquals(2, intent.getIntExtra("alarm_type", -1));
				found = alarm;
			}
		}
		return found;
	}

	private void assertAlarmAtStartPlus(long id, long interval) {
		ScheduledAlarm alarm = alarmOf(id);
		// start_time must be within a minute of now, so arming or saving resets it. The trigger
		// must equal start plus the interval exactly, with no rounding.
		long start = row(id).getAsLong("start_time");
		assertTrue(Math.abs(System.currentTimeMillis() - start) < 60000);
		assertEquals(start + interval, alarm.getTriggerAtMs());
	}

	private ReminderListing remindersSection() {
		// "6" selects the reminders section as the home screen, so the main activity puts a
		// RemindersListFragment in its content frame.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("home_screen", "6").commit();
		BaseFragmentActivity main = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		idle();
		return new ReminderListing((RemindersListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	private static class ReminderListing {
		final RemindersListFragment fragment;
		final ListView list;

		ReminderListing(RemindersListFragment fragment) {
			this.fragment = fragment;
			this.list = fragment.getListView();
		}

		View row(int position) {
			// Builds a row view from the adapter without a recycled view, so it shows the
			// adapter's current data.
			return list.getAdapter().getView(position, null, list);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void addReminderWithRingtoneSchedulesItsAlarm() {
		// No "_id" extra, so this is a new reminder.
		ReminderFragmentActivity activity = open(new Intent(app, ReminderFragmentActivity.class));
		((TextView) activity.findViewById(R.id.title_edit_text)).setText("Vitamin D");
		((TextView) activity.findViewById(R.id.description_edit_text)).setText("Five drops");
		((NumberPicker) activity.findViewById(R.id.hours_value)).setValue(2);
		((NumberPicker) activity.findViewById(R.id.minutes_value)).setValue(30);
		activity.findViewById(R.id.repeat_checkbox).performClick();
		activity.findViewById(R.id.vibrate_checkbox).performClick();
		activity.findViewById(R.id.ringtone_text_view).performClick();
		// Tapping the ringtone text starts the system ringtone picker for a result, and
		// receiveResult hands the picked URI back as the picker would.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// The active box is checked before saving, so the save arms an alarm.
		assertTrue(((CheckBox) activity.findViewById(R.id.active_checkbox)).isChecked());

		activity.findViewById(R.id.save_button).performClick();

		// Saving closes the editor and leaves exactly one alarm, whose reminder_id extra leads to
		// the new row.
		assertTrue(activity.isFinishing());
		assertEquals(1, alarms().size());
		long id = shadowOf(alarms().get(0).operation).getSavedIntent().getLongExtra("reminder_id", -1);
		ContentValues row = row(id);
		assertEquals("Vitamin D", row.getAsString("title"));
		assertEquals("Five drops", row.getAsString("description"));
		assertEquals(2, (int) row.getAsInteger("reminder_hours"));
		assertEquals(30, (int) row.getAsInteger("reminder_minutes"));
		// The repeat, vibrate and active flags are stored as 1 for true.
		assertEquals(1, (int) row.getAsInteger("alarm_recurring"));
		assertEquals(1, (int) row.getAsInteger("alarm_vibrate"));
		assertEquals(1, (int) row.getAsInteger("alarm_active"));
		assertEquals(tone.toString(), row.getAsString("alarm_ringtone"));
		// 2 h 30 min is 9000000 ms after the stored start.
		assertAlarmAtStartPlus(id, 2 * HOUR + 30 * MINUTE);
	}

	@Test
	public void listShowsTitleTextIntervalAndRingTimeOfActiveReminders() {
		// One active and one inactive reminder show that the list holds both, while only the
		// active one gets a ring time.
		long active = reminder("Feed", 1, 5, true, false);
		reminder("Nap", 0, 45, false, false);

		ReminderListing listing = remindersSection();

		assertEquals(2, listing.list.getAdapter().getCount());
		View on = listing.row(0), off = listing.row(1);
		assertEquals("Feed", text(on, R.id.title));
		assertEquals("about Feed", text(on, R.id.description));
		// The interval is shown as two-digit hours and minutes, so 1 h 5 min is "01:05".
		assertEquals("01:05", text(on, R.id.reminder));
		SimpleDateFormat clock = new SimpleDateFormat("h:mm a", Locale.getDefault());
		// The ring time text ends with the alarm's trigger time in h:mm a form, in the zone set by
		// setUp.
		assertTrue(text(on, R.id.reminder_at_time).endsWith(" " + clock.format(alarmOf(active).getTriggerAtMs())));
		assertEquals(View.VISIBLE, on.findViewById(R.id.reminder_at_time).getVisibility());
		assertEquals("00:45", text(off, R.id.reminder));
		assertFalse(((CheckBox) off.findViewById(R.id.checkBox)).isChecked());
		// An inactive row hides its ring time with INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, off.findViewById(R.id.reminder_at_time).getVisibility());
	}

	@Test
	public void aTableThatCannotBeReadListsNothing() {
		// With the table dropped, the query fails, and the section still opens with an empty list.
		new RemindersSQLiteHelper(app).getWritableDatabase().execSQL("DROP TABLE reminders");
		assertEquals(0, remindersSection().list.getAdapter().getCount());
	}

	@Test
	public void aClosedEditorIsNotKeptInMemory() {
		// The editor goes through its whole lifecycle to destroy, and only a weak reference to it
		// is kept.
		WeakReference<ReminderFragmentActivity> closed = new WeakReference<>(
				Robolectric.buildActivity(ReminderFragmentActivity.class).setup().pause().stop().destroy().get());
		idle();
		// Collection is requested up to 20 times and stops as soon as the reference is cleared; a
		// null at the end shows that nothing still refers to the destroyed editor.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			System.gc();
		}
		assertEquals(null, closed.get());
	}

	@Test
	public void editReminderSavesTheFormAndReArmsIt() {
		// A repeating reminder of 1 h 0 min that is already armed.
		long id = reminder("Feed", 1, 0, true, true);
		ReminderFragmentActivity activity = open(new Intent(app, ReminderFragmentActivity.class).putExtra("_id", id));
		assertEquals("Feed", ((TextView) activity.findViewById(R.id.title_edit_text)).getText().toString());
		assertEquals(1, ((NumberPicker) activity.findViewById(R.id.hours_value)).getValue());
		assertTrue(((CheckBox) activity.findViewById(R.id.repeat_checkbox)).isChecked());

		((TextView) activity.findViewById(R.id.title_edit_text)).setText("Feed again");
		((NumberPicker) activity.findViewById(R.id.minutes_value)).setValue(20);
		// Saving an edited reminder updates the same row and re-arms its alarm with a new
		// start_time.
		activity.findViewById(R.id.save_button).performClick();

		assertTrue(activity.isFinishing());
		assertEquals("Feed again", row(id).getAsString("title"));
		assertEquals(20, (int) row(id).getAsInteger("reminder_minutes"));
		// 1 h 20 min is 4800000 ms after the new start.
		assertAlarmAtStartPlus(id, HOUR + 20 * MINUTE);
	}

	@Test
	public void rowCheckboxSwitchesTheAlarmOffAndOn() {
		long id = reminder("Feed", 0, 30, true, false);
		ReminderListing listing = remindersSection();
		View row = listing.row(0);
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox);

		// The first click turns the reminder off: the row stores 0, its alarm is cancelled, and
		// the row view hides its ring time.
		checkBox.performClick();
		assertEquals(0, (int) row(id).getAsInteger("alarm_active"));
		assertEquals(null, alarmOf(id));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.reminder_at_time).getVisibility());

		// Turning it back on arms the alarm again from a fresh start_time.
		checkBox.performClick();
		assertEquals(1, (int) row(id).getAsInteger("alarm_active"));
		assertAlarmAtStartPlus(id, 30 * MINUTE);
		assertEquals(View.VISIBLE, row.findViewById(R.id.reminder_at_time).getVisibility());
	}

	@Test
	public void deleteFromTheContextMenuAfterConfirmation() {
		// Row 0 is the inactive reminder, and row 1 the active one whose alarm must also go.
		long kept = reminder("Feed", 1, 0, false, false);
		long gone = reminder("Nap", 2, 0, true, false);
		ReminderListing listing = remindersSection();
		final View row = listing.row(1);

		// The selected item has id 2, and its menu info gives position 1 and gone's row id, so the
		// fragment knows which reminder the menu was opened on.
		listing.fragment.onContextItemSelected(new RoboMenuItem(2) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 1, gone);
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion runs after the confirmation's positive button, and idling lets the list
		// refresh.
		idle();

		assertEquals(null, row(gone));
		assertEquals(null, alarmOf(gone));
		assertEquals("Feed", row(kept).getAsString("title"));
		// Only the confirmed reminder is removed: its row and alarm are gone, the other row
		// remains, and the adapter count drops to 1.
		assertEquals(1, listing.list.getAdapter().getCount());
	}

	@Test
	public void eachReminderHasOneAlarmThatReArmingReplaces() {
		long repeating = reminder("Feed", 3, 0, true, true);
		long other = reminder("Nap", 0, 10, true, false);
		long off = reminder("Bath", 0, 10, false, false);

		// What the alarm screen does when a repeating reminder is dismissed.
		Reminder reminder = new Reminder(app, repeating);
		// Cancelling and then re-arming is what happens when a repeating reminder is dismissed;
		// the re-armed alarm must replace the old one, not add to it.
		reminder.setAlarmActive(false);
		assertEquals(null, alarmOf(repeating));
		reminder.setAlarmActive(true);

		// Two alarms, one for each active reminder, since the inactive one never had one and
		// re-arming leaves no duplicate.
		assertEquals(2, alarms().size());
		// 3 h is 10800000 ms after the start_time stored by the latest arming.
		assertAlarmAtStartPlus(repeating, 3 * HOUR);
		assertAlarmAtStartPlus(other, 10 * MINUTE);
		assertEquals(null, alarmOf(off));
	}
}
