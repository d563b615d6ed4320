/*
 * Shows diaper, feeding and sleep entries in a list and lets the user open or delete them through
 * a long-press menu. onCreateView inflates the layout, and onActivityCreated looks up the progress
 * bar and list view and registers the menu. Every onResume starts loadContentAsyncTask, which
 * queries the activities content provider on a background thread through getAllValues and then
 * installs a DailyActivityArrayAdapter over the result. The _contentValues field carries that
 * result from the background step to the UI step, and the menu handlers read entries back from
 * whatever adapter is current.
 */
package com.zalvador.trial.activities.daily;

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

public class DailyActivityListFragment extends ListFragment {
	private Context _context = null;
	private Activity _parentActivity = null;
	private ListView _listView = null;
	private ProgressBar _progressBar = null;
	private ArrayList<DailyActivity> _contentValues = null;
	private DailyActivityListFragment _dailyActivityListFragment = null;
	private View _view = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in _view because initLayoutItems later finds the progress bar in it; the inflater
        // gets no parent, so nothing is attached here.
        _view = inflater.inflate(R.layout.generic_list_fragment, null);
        return _view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
		// Set before initLayoutItems and the first onResume, which use _context for adapters and
		// the task; the self reference lets onPostExecute call setListAdapter on this fragment.
		_parentActivity = getActivity();
		_context = _parentActivity;
		_dailyActivityListFragment = this;
		Common.setApplicationLanguage(_context, _parentActivity);
				
		// Needs _view from onCreateView, and must run before registerForContextMenu so that
		// _listView is not null.
		initLayoutItems();
		
		registerForContextMenu(_listView);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A one-row placeholder adapter holding an empty string fills the list until the task
		// replaces it; while it is in place, the list items are Strings, not DailyActivity
		// objects.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context,
				 								                    android.R.layout.simple_list_item_1,
						                                            new String[] {""});
		
		setListAdapter(adapter);
		
		// Runs on every resume, so edits and deletions made in the detail screens show up when the
		// user returns; a new task is created each time because an AsyncTask executes only once.
		loadContentAsyncTask task = new loadContentAsyncTask();		
		task.execute();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
	    super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
	    
	    // Menu item ids: 1 = view, 2 = edit, 3 = delete
	    contextMenu.setHeaderTitle(R.string.activity_actions);
	    contextMenu.setHeaderIcon(R.drawable.ic_compose);
	    // All three items use group 0, and each order argument equals its id, so view, edit and
	    // delete appear in that order.
	    contextMenu.add(0, 1, 
	    				      1, 
	    				      _context.getString(R.string.view));
	    contextMenu.add(0, 2, 
				      			2, 
				      			_context.getString(R.string.edit));
	    contextMenu.add(0, 3, 
				      			3, 
				      			_context.getString(R.string.delete));
	} // END: public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenuInfo contextMenuInfo)
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean result = false;
		// The cast assumes the menu came from the list, whose long press supplies an
		// AdapterContextMenuInfo; info.position selects the adapter row.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
		
	    switch (menuItem.getItemId()) {
	        case 1: { // View
	        	Intent intent = null;
	        	
	        	try {
	        		// If the placeholder adapter is still set, this cast throws; the catch logs
	        		// the error and the method returns false.
	        		DailyActivity dailyActivity = (DailyActivity) getListAdapter().getItem(info.position);
	        		
	        		switch(dailyActivity.getType()) {
						case Constants.ACTIVITY_TYPE_DIAPER:
							intent = new Intent(_context, DiaperFragmentActivity.class);
							break;
						case Constants.ACTIVITY_TYPE_FEEDING:
							intent = new Intent(_context, FeedingFragmentActivity.class);
							break;
						case Constants.ACTIVITY_TYPE_SLEEP:
							intent = new Intent(_context, SleepFragmentActivity.class);
							break;
						default:
							// An unknown type returns false at once and opens nothing.
							return false;
					}
					intent.putExtra("_id", dailyActivity.getId());
					startActivity(intent);
	        		result = true;
	        	} catch(Exception e) {
	        		Log.e(_context, TAG + "onContextItemSelected() View Button ERROR: " + e.toString());
	        		result = false;
	        	}
	        	
	            break;
	        }
	        case 2: { // Edit
	        	Intent intent = null;
	        	
	        	try {
	        		// Edit opens the same screen as View, with the same "_id" extra.
	        		DailyActivity dailyActivity = (DailyActivity) getListAdapter().getItem(info.position);
	        		
	        		switch(dailyActivity.getType()) {
						case Constants.ACTIVITY_TYPE_DIAPER:
							intent = new Intent(_context, DiaperFragmentActivity.class);
							break;
						case Constants.ACTIVITY_TYPE_FEEDING:
							intent = new Intent(_context, FeedingFragmentActivity.class);
							break;
						case Constants.ACTIVITY_TYPE_SLEEP:
							intent = new Intent(_context, SleepFragmentActivity.class);
							break;
						default:
							return false;
					}
					intent.putExtra("_id", dailyActivity.getId());
					startActivity(intent);
	        		result = true;
	        	} catch(Exception e) {
	        		Log.e(_context, TAG + "onContextItemSelected() Edit Button ERROR: " + e.toString());
	        		result = false;
	        	}
	        	
	            break;
	        }
	        case 3: { // Delete
	        	try {
	            	// The row is deleted only after the user confirms; result becomes true once
	            	// the dialog is shown, not when the delete completes.
	            	AlertDialog.Builder builder = new AlertDialog.Builder(_context);
	            	builder.setIcon(android.R.drawable.ic_dialog_alert);
	            	builder.setTitle(_context.getString(R.string.delete));
	            	builder.setMessage(_context.getString(R.string.confirm_delete_activity));
	            	
	            	builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
	                	public void onClick(DialogInterface dialog,int id) {
	                		// info is final, so this later callback can reuse the long-pressed
	                		// position; the row is read again when the button is pressed.
	                		DailyActivity dailyActivity = (DailyActivity) getListAdapter().getItem(info.position);
	                    	
	                		// The adapter row is removed only when ActivitiesCommon.deleteValue
	                		// returns true, so after a failure the list keeps showing the entry.
	                		if(ActivitiesCommon.deleteValue(_context, dailyActivity.getId())) {
	                			DailyActivityArrayAdapter dailyActivityArrayAdapter = (DailyActivityArrayAdapter) getListAdapter();
	                   			dailyActivityArrayAdapter.remove(dailyActivity);
	                    	}
	                		
	                    	dialog.dismiss();
	                	}
	            	});
	            	
	            	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface dialog,int id) {
	            			dialog.cancel();
	            		}
	            	});
	                
	            	AlertDialog alertDialog = builder.create();
	            	alertDialog.show();
	            	result = true;
	    		} catch(Exception e) {
	    			Log.e(_context, TAG + "onContextItemSelected() Delete Button ERROR: " + e.toString());
	    			result = false;
	    		}
	    		
	        	break;
	        }
	        default: {
	        	// Item ids other than 1, 2 and 3 go to the framework's default handling.
	        	return super.onContextItemSelected(menuItem);
	        }
	    }
	    
	    return result;
	} // END: public boolean onContextItemSelected(MenuItem menuItem)

	private class loadContentAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {		
		   // On the UI thread, the list is hidden and the spinner shown before the query starts.
		   _listView.setVisibility(android.view.View.INVISIBLE);
		   _progressBar.setVisibility(android.view.View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread, so it only stores the list in the field; the views are
			// updated in onPostExecute.
			_contentValues = getAllValues();
		    return null;
		}
        
		@Override
		protected void onPostExecute(Void result) {
			// A null list from getAllValues() (null cursor or error) is shown as an empty list.
			_dailyActivityListFragment.setListAdapter(new DailyActivityArrayAdapter(_context,
							                              R.layout.generic_activity_list_item,
							                              _contentValues != null ? _contentValues : new ArrayList<DailyActivity>()));
			// The spinner is removed with GONE, and the list is shown only after the new adapter
			// is installed.
			_progressBar.setVisibility(android.view.View.GONE);
			_listView.setVisibility(android.view.View.VISIBLE);
		}
	}  // END: private class loadContentAsyncTask extends AsyncTask<Void, Void, Void>
	
	/**
	 * Initialize all of the Layout objects
	 */
	private void initLayoutItems() {
		// The progress bar lives in the inflated generic_list_fragment layout, which is why _view
		// must already be set.
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
		_listView = getListView(); 
	}// END: private void initLayoutItems()
	
	/**
	 * Returns all rows of types 4, 5 and 6, newest date first. It returns null, not
	 * an empty list, when the cursor is null or the query fails, and it closes the cursor on both
	 * paths.
	 */
	private ArrayList<DailyActivity> getAllValues() { 
		ArrayList<DailyActivity> contentArrayList = new ArrayList<DailyActivity>();
	    Cursor cursor = null;
	    String[] projection = null;
	    
		try {	
	    	// The three placeholders are bound in order to whereArgs, so the query keeps rows
	    	// whose type matches any of the three constants.
	    	String where = "type" + "=?" + " OR " +
	    				   "type" + "=?" + " OR " +
	    				   "type" + "=?";
			// Diaper, feeding and sleep activity types
			String[] whereArgs = new String[] {String.valueOf(Constants.ACTIVITY_TYPE_DIAPER),
	    							  		   String.valueOf(Constants.ACTIVITY_TYPE_FEEDING),
	    							  		   String.valueOf(Constants.ACTIVITY_TYPE_SLEEP)};
			// Daily rows hold only date (year, month and day stay empty): newest first.
			String sortOrder = "date DESC";
			
			// A null projection asks the provider for all columns, which the loop below reads by
			// name.
			cursor = _context.getContentResolver().query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES,
    	   					  				             projection,
    	   					  				             where,
    	   					  				             whereArgs,
    	   					  				             sortOrder);

	    	if(cursor != null) {
	    		while(cursor.moveToNext()) {
	    			// Columns are looked up by name on each row; data and data_secondary hold the
	    			// measurements, and child holds the child id.
	    			long id = cursor.getLong(cursor.getColumnIndex("_id"));
	    			long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
	    			long date = cursor.getLong(cursor.getColumnIndex("date"));
	    			int durationHours = cursor.getInt(cursor.getColumnIndex("duration_hours"));
	    			int durationMinutes = cursor.getInt(cursor.getColumnIndex("duration_minutes"));	
	    			int type = cursor.getInt(cursor.getColumnIndex("type"));	
	    			int subType = cursor.getInt(cursor.getColumnIndex("sub_type"));	
	    			String unit = cursor.getString(cursor.getColumnIndex("unit"));
	    			// getDouble is boxed into Double here and unboxed again when passed to the
	    			// constructor's double parameters.
	    			Double measurement = cursor.getDouble(cursor.getColumnIndex("data"));
	    			String unitSecondary = cursor.getString(cursor.getColumnIndex("unit_secondary"));
	    			Double measurementSecondary = cursor.getDouble(cursor.getColumnIndex("data_secondary"));
	    			String note = cursor.getString(cursor.getColumnIndex("note"));
	    			long childId = cursor.getLong(cursor.getColumnIndex("child"));
	    			
	    			DailyActivity dailyActivity = new DailyActivity(_context, id, dateAdded, date,
	    															durationHours, durationMinutes, type, subType,
	    															unit, measurement, unitSecondary, measurementSecondary,
	    															note, childId);
	    			contentArrayList.add(dailyActivity);
	    		}
	    	} else {
	    		Log.w(_context, TAG + "getAllValues() Cursor is null. Exiting...");
	    		contentArrayList = null;
	    	}
	    	
	    	if(cursor != null) {
	    		cursor.close();
	    	}
	    } catch(Exception e) {
	    	Log.e(_context, TAG + "getAllValues() ERROR: " + e.toString());
	    	contentArrayList = null;
	    	
	    	if(cursor != null) {
	    		cursor.close();
	    	}
	    }
	    return contentArrayList;
	} // END: private ArrayList<DailyActivity> getAllValues()
	
	/**
	 * Prefix for every log message from this class, followed by the method name.
	 */
	private static final String TAG = "DailyActivityListFragment.";
}
