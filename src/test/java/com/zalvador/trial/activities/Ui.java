package com.zalvador.trial.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper for the activities screens: the user's taps, and the stored rows to check. */
final class Ui {
	private Ui() {
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs AsyncTasks in line and adds two children: Ann (first in the picker), then Ben. */
	static long[] twoChildren() {
		// AsyncTasks then run on the calling thread, so list loads and saves have finished before
		// the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return new long[] {ChildrenCommon.insertValue(ctx(), 2022, 4, 1, "Ann", "Lee", 2),
				ChildrenCommon.insertValue(ctx(), 2023, 4, 1, "Ben", "Lee", 1)};
	}

	static void idle() {
		// runToEndOfTasks also advances the clock through delayed tasks, not only those due now.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	/** Builds and shows the screen that the last startActivity of `from` asked for. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Reading the next started intent consumes it, so each started screen can be taken only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The screen is built from the same intent, so its extras, such as the row to edit, arrive
		// as they would on a device.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Chooses a child in the action bar's child picker. */
	static void pickChild(Activity activity, int position) {
		activity.getActionBar().setSelectedNavigationItem(position);
		idle();
	}

	static <T extends View> T view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	static void click(Activity activity, int id) {
		view(activity, id).performClick();
		idle();
	}

	static void clickDialogItem(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Texts (title, detail, date) of every row the list shows. */
	static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Rows are built without being attached to the list, so rows past the visible area are
			// read as well.
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = text(row, com.zalvador.trial.R.id.title) + "|" + text(row, com.zalvador.trial.R.id.detail) + "|"
					+ text(row, com.zalvador.trial.R.id.date);
		}
		return rows;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A context-menu item chosen after a long press on row `position`. */
	static RoboMenuItem contextItem(int itemId, final ListView list, final int position) {
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The fragment takes the row id from this info, so it must come from the adapter
				// at that position.
				return new AdapterView.AdapterContextMenuInfo(list, position, list.getAdapter().getItemId(position));
			}
		};
	}

	/** The stored activity rows, oldest id first. */
	static ContentValues[] stored() {
		// Ordering by _id makes the index follow insert order, and an update keeps its index.
		Cursor c = ctx().getContentResolver().query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, null, null, null, "_id");
		ContentValues[] rows = new ContentValues[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			rows[i] = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, rows[i]);
		}
		c.close();
		return rows;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
