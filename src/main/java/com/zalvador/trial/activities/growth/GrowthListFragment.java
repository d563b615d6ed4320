/*
 * Lists the stored height, weight and head circumference measurements from the activities content
 * provider, sorted by date. Every onResume sets a placeholder adapter and starts an AsyncTask. The
 * task reads all matching rows into _contentValues on a background thread, then on the UI thread
 * installs a GrowthArrayAdapter and swaps the progress bar for the list. A long press opens a
 * context menu: View and Edit open GrowthFragmentActivity with the row id in "_id", and Delete
 * asks for confirmation before it deletes the row and drops it from the adapter.
 */
package com.zalvador.trial.activities.growth;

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
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.log.Log;

import java.util.ArrayList;

public class GrowthListFragment extends ListFragment {
	
	private Context _context = null;
	
	private Activity _parentActivity = null;
	private ListView _listView = null;
	
	private ProgressBar _progressBar = null;
	
	/**
	 * Written by the background task and read in onPostExecute; it is null when loading failed.
	 */
	private ArrayList<Growth> _contentValues = null;
	
	private GrowthListFragment _growthListFragment = null;
	
	private View _view = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The view is inflated without a parent, and initLayoutItems later looks up the progress
		// bar in it.
		_view = inflater.inflate(R.layout.generic_list_fragment, null);
		
		return _view;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// This runs after onCreateView, so _view exists and getListView() can find the list.
		_parentActivity = getActivity();
		
		_context = _parentActivity;
		
		// Keep this reference so it can be used in onPostExecute()
		_growthListFragment = this;
		
		Common.setApplicationLanguage(_context, _parentActivity);
		
		initLayoutItems();
		
		// Registering the list makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(_listView);
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		/*
		 * Set a temporary placeholder adapter until the content has loaded.
		 * Loading in onResume() keeps the list current when returning to this screen.
		 */
		ArrayAdapter<String> tempAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_list_item_1, new String[]{""});
		setListAdapter(tempAdapter);
		
		// An AsyncTask can run only once, so each resume starts a new instance.
		new loadContentAsyncTask().execute();
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.measurement_actions);
		menu.setHeaderIcon(R.drawable.ic_compose);
		
		// Item ids 1, 2 and 3 are the cases handled in onContextItemSelected.
		menu.add(0, 1, 1, _context.getString(R.string.view));
		menu.add(0, 2, 2, _context.getString(R.string.edit));
		menu.add(0, 3, 3, _context.getString(R.string.delete));
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean result = true;
		
		// Get the info on which item was selected.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		switch (item.getItemId()) {
			
			case 1:
				try {
					// While the placeholder adapter is still set, the item is a String and the
					// cast throws; the catch logs this and reports the item as not handled.
					Growth currentGrowth = (Growth) getListAdapter().getItem(info.position);
					long id = currentGrowth.getId();
					
					Intent intent = new Intent(_context, GrowthFragmentActivity.class);
					intent.putExtra("_id", id);
					startActivity(intent);
				} catch (Exception e) {
					result = false;
					Log.e(_context, "GrowthListFragment.onContextItemSelected() " + "View Button " + "ERROR: " + e.toString());
				}
				break;
				
			case 2:
				try {
					Growth currentGrowth = (Growth) getListAdapter().getItem(info.position);
					long id = currentGrowth.getId();
					
					Intent intent = new Intent(_context, GrowthFragmentActivity.class);
					intent.putExtra("_id", id);
					startActivity(intent);
				} catch (Exception e) {
					result = false;
					Log.e(_context, "GrowthListFragment.onContextItemSelected() " + "Edit Button " + "ERROR: " + e.toString());
				}
				break;
				
			case 3:
				try {
					AlertDialog.Builder adb = new AlertDialog.Builder(_context);
					adb.setIcon(android.R.drawable.ic_dialog_alert);
					adb.setTitle(_context.getString(R.string.delete));
					adb.setMessage(_context.getString(R.string.confirm_delete_measurement));
					adb.setPositiveButton(R.string.delete,
					                      new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													// The row is looked up only when the user confirms,
													// using the position captured at the long press.
													Growth currentGrowth = (Growth) getListAdapter().getItem(info.position);
													// The adapter item is removed only when deletion
													// reports success; otherwise the list stays as it
													// was.
													if (ActivitiesCommon.deleteValue(_context, currentGrowth.getId()) == true) {
														GrowthArrayAdapter adapter = (GrowthArrayAdapter) getListAdapter();
														adapter.remove(currentGrowth);
													}
													dialog.dismiss();
												}
											  })
					.setNegativeButton(R.string.cancel,
					                   new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int id) {
												dialog.cancel();
											}
										  });
					
					AlertDialog alert = adb.create();
					
					alert.show();
				} catch (Exception e) {
					result = false;
					Log.e(_context, "GrowthListFragment.onContextItemSelected() " + "Delete Button " + "ERROR: " + e.toString());
				}
				break;
				
			default:
				// Menu ids other than 1 to 3 go to the superclass.
				result = super.onContextItemSelected(item);
				break;
				
		}
		
		return result;
		
	}
	
	private void initLayoutItems() {
		
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
		
		_listView = getListView();
		
	}
	
	private ArrayList<Growth> getAllValues() {
		
		ArrayList<Growth> result = new ArrayList<Growth>();
		
		Cursor cursor = null;
		
		// Rows come back ordered by year, then month, then day.
		String sortOrder = "year,month,day";
		
		String selection = null;
		String[] selectionArgs = null;
		// A null projection returns every column, and the loop reads the ones it needs by name.
		String[] projection = null;
		
		// Selection arguments are strings, so the type constants are converted first.
		String heightType = String.valueOf(Constants.ACTIVITY_TYPE_HEIGHT);
		String weightType = String.valueOf(Constants.ACTIVITY_TYPE_WEIGHT);
		String headCircumferenceType = String.valueOf(Constants.ACTIVITY_TYPE_HEAD_CIRCUMFERENCE);
		
		try {
			// Only height, weight and head circumference rows are read.
			selection = "type=? OR type=? OR type=?";
			selectionArgs = new String[] {heightType, weightType, headCircumferenceType};
			cursor = _context.getContentResolver().query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, projection, selection, selectionArgs, sortOrder);
			if (cursor != null) {
				
				// The cursor starts before the first row, so moveToNext visits each row once and
				// returns false after the last.
				while (cursor.moveToNext()) {
					
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					
					long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
					
					int year = cursor.getInt(cursor.getColumnIndex("year"));
					
					int month = cursor.getInt(cursor.getColumnIndex("month"));
					
					int day = cursor.getInt(cursor.getColumnIndex("day"));
					
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					
					String unit = cursor.getString(cursor.getColumnIndex("unit"));
					
					Double data = cursor.getDouble(cursor.getColumnIndex("data"));
					
					String unitSecondary = cursor.getString(cursor.getColumnIndex("unit_secondary"));
					
					Double dataSecondary = cursor.getDouble(cursor.getColumnIndex("data_secondary"));
					
					String note = cursor.getString(cursor.getColumnIndex("note"));
					
					long childId = cursor.getLong(cursor.getColumnIndex("child"));
					
					Growth growth = new Growth(_context, id, dateAdded, year, month, day, type, unit, data, unitSecondary, dataSecondary, note, childId);
					
					result.add(growth);
					
				}
				
				// This closes the cursor on the success path, and the catch below closes it after
				// a failure.
				cursor.close();
				
			} else {
				
				Log.w(_context, "GrowthListFragment.getAllValues() Cursor is null. Exiting...");
				
				// A null result, here or after an exception, is shown as an empty list in
				// onPostExecute.
				result = null;
				
			}
		} catch (Exception e) {
			
			Log.e(_context, "GrowthListFragment.getAllValues() " + "ERROR: " + e.toString());
			
			if (cursor != null) {
				
				cursor.close();
				
			}
			
			result = null;
			
		}
		
		return result;
		
	}
	
	private class loadContentAsyncTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			// Runs on the UI thread before the background work starts, hiding the list while the
			// progress bar shows.
			_listView.setVisibility(View.INVISIBLE);
			_progressBar.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs on a background thread and only reads data, touching no views.
			_contentValues = getAllValues();
			
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// This replaces the placeholder adapter, so context menu actions now get Growth items.
			_growthListFragment.setListAdapter(new GrowthArrayAdapter(_context, R.layout.generic_activity_list_item, _contentValues != null ? _contentValues : new ArrayList<Growth>()));
			
			_progressBar.setVisibility(View.GONE);
			_listView.setVisibility(View.VISIBLE);
			
		}
		
	}
	
}
