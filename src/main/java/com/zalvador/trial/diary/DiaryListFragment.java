/*
 * Lists every diary entry ordered by its date column and lets the user view, edit or delete one
 * from a long-press menu. Each resume installs a one-row placeholder adapter and starts a
 * background task that queries all diary rows and then swaps in a DiaryArrayAdapter of DiaryEntry
 * items. View and Edit start DiaryEntryFragmentActivity with the mode and the entry's _id; Delete
 * asks for confirmation, deletes the row through DiaryCommon and removes it from the adapter.
 */
package com.zalvador.trial.diary;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.log.Log;

import java.util.ArrayList;

public class DiaryListFragment extends ListFragment {
	// Common vars
	private Context _context = null;
	private Activity _parentActivity = null;
	// Layout items
	private ListView _listView = null;
	private ProgressBar _progressBar = null;
	// For use with asynchronous task
	private ArrayList<DiaryEntry> _contentValues = null;
	/**
	 * Lets the inner task reach this fragment to install the adapter.
	 */
	private DiaryListFragment _diaryListFragment = null;
	private View _view = null;

	// --- Standard Android Event Listeners --- //
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		_view = inflater.inflate(R.layout.diary_list_fragment, null);
		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		_parentActivity = this.getActivity();
		_context = _parentActivity;
		_diaryListFragment = this;

		Common.setApplicationLanguage(_context, _parentActivity);

		setupActionBar();
		initLayoutItems();

		// Registers the list so a long press opens the menu built in onCreateContextMenu.
		registerForContextMenu(_listView);
	}

	/**
	 * Runs on every return to the screen, so changes made in the entry activity show up after the
	 * reload.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The placeholder holds a String, not a DiaryEntry, so a menu choice made before the load
		// finishes fails its cast, is logged, and returns false.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context,
				android.R.layout.simple_list_item_1, new String[] { "" });
		this.setListAdapter(adapter);

		new loadContentAsyncTask().execute();
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view,
			ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(contextMenu, view, contextMenuInfo);

		// Choose an icon from the res/drawable folder
		contextMenu.setHeaderIcon(R.drawable.ic_feedback);
		// Set a title with a value from res/values/strings.xml
		contextMenu.setHeaderTitle(R.string.entry_actions);

		// Item ids 1, 2 and 3 are the cases handled in onContextItemSelected.
		contextMenu.add(0, 1, 1, _context.getString(R.string.view));
		contextMenu.add(0, 2, 2, _context.getString(R.string.edit));
		contextMenu.add(0, 3, 3, _context.getString(R.string.delete));
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean returnValue = true;

		// Get reference to info related to the list item
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case 1:
			// Handle the View button
			try {
				// info.position is the long-pressed row, used to look up its DiaryEntry for the
				// _id passed on.
				DiaryEntry diaryEntry = (DiaryEntry) this.getListAdapter()
						.getItem(info.position);

				Intent intent = new Intent(_context,
						DiaryEntryFragmentActivity.class);
				// Key and values match what DiaryEntryFragment reads from its arguments to pick
				// its mode.
				intent.putExtra("diary_intent_key",
						"view");
				intent.putExtra("_id",
						diaryEntry.getId());
				startActivity(intent);
			} catch (Exception e) {
				Log.e(_context,
						"DiaryListFragment.onContextItemSelected() View Button ERROR: "
								+ e.toString());

				returnValue = false;
			}
			break;
		case 2:
			// Handle the Edit button
			try {
				DiaryEntry diaryEntry = (DiaryEntry) this.getListAdapter()
						.getItem(info.position);

				Intent intent = new Intent(_context,
						DiaryEntryFragmentActivity.class);
				intent.putExtra("diary_intent_key",
						"edit");
				intent.putExtra("_id",
						diaryEntry.getId());
				startActivity(intent);
			} catch (Exception e) {
				Log.e(_context,
						"DiaryListFragment.onContextItemSelected() Edit Button ERROR: "
								+ e.toString());

				returnValue = false;
			}
			break;
		case 3:
			// Handle the Delete button
			try {
				// The list and item pressed are kept for the dialog: a resume puts a placeholder
				// list in their place until the reload finishes.
				final DiaryArrayAdapter listAdapter = (DiaryArrayAdapter) this.getListAdapter();
				final DiaryEntry diaryEntry = listAdapter.getItem(info.position);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(_context.getString(R.string.delete));
				builder.setMessage(_context.getString(R.string.confirm_delete_entry));
				builder.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (DiaryCommon.deleteValue(_context,
										diaryEntry.getId())) {
									// Remove list item
									// The row is removed from the adapter only after the delete
									// succeeds, so a failed delete leaves the list as it was.
									listAdapter.remove(diaryEntry);
								}

								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				Log.e(_context,
						"DiaryListFragment.onContextItemSelected() Delete Button ERROR: "
								+ e.toString());

				returnValue = false;
			}
			break;
		default:
			// Ids other than 1 to 3 go to the default handling.
			returnValue = super.onContextItemSelected(item);
			break;
		}

		return returnValue;
	}

	// --- Utility Methods --- //
	private void setupActionBar() {
		ActionBar actionBar = _parentActivity.getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.diary);
	}

	private void initLayoutItems() {
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
		_listView = this.getListView();
	}

	/**
	 * Reads every row ordered by the "date" column (ascending, SQL's default) into DiaryEntry
	 * objects; the child column is not read. Returns null when the cursor is null or any step
	 * throws, and an empty list when there are no rows.
	 */
	private ArrayList<DiaryEntry> getAllValues() {
		ArrayList<DiaryEntry> contentArrayList = new ArrayList<DiaryEntry>();
		Cursor cursor = null;

		try {
			cursor = _context.getContentResolver()
					.query(DiaryDBConstants.CONTENT_URI_DIARY, null, null,
							null, "date");

			if (cursor != null) {
				while (cursor.moveToNext()) {
					long id = cursor.getLong(cursor
							.getColumnIndex("_id"));
					long date = cursor.getLong(cursor
							.getColumnIndex("date"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					String entry = cursor.getString(cursor
							.getColumnIndex("entry"));

					DiaryEntry diaryItem = new DiaryEntry(id, date, title, entry);

					contentArrayList.add(diaryItem);
				}

				cursor.close();
			} else {
				Log.w(_context,
						"DiaryListFragment.getAllValues() Cursor is null. Exiting...");

				contentArrayList = null;
			}
		} catch (Exception e) {
			Log.e(_context, "DiaryListFragment.getAllValues() ERROR: "
					+ e.toString());

			if (cursor != null) {
				cursor.close();
			}

			contentArrayList = null;
		}

		return contentArrayList;
	}

	/**
	 * onPreExecute hides the list behind the progress bar; onPostExecute installs a new adapter
	 * each time and shows the list again.
	 */
	private class loadContentAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			_listView.setVisibility(View.INVISIBLE);
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... vp) {
			// This runs off the UI thread; the result is handed to the adapter in onPostExecute. A
			// null result is shown as an empty list.
			_contentValues = getAllValues();
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			_diaryListFragment
					.setListAdapter(new DiaryArrayAdapter(_context,
							R.layout.diary_list_item, _contentValues != null ? _contentValues : new ArrayList<DiaryEntry>()));

			_progressBar.setVisibility(View.GONE);
			_listView.setVisibility(View.VISIBLE);
		}
	}
}
