/*
 * List fragment that shows every child row and offers View, Edit and Delete from a long-press
 * context menu. On each resume it installs a one-blank-row placeholder adapter, then an AsyncTask
 * reads all rows off the UI thread into _contentValues. When the task finishes, it swaps in a
 * ChildArrayAdapter and reveals the list. View and Edit both open ChildFragmentActivity with the
 * child's id, while Delete asks for confirmation and then removes the row from both the table and
 * the adapter. onCreateView must run before onActivityCreated, because initLayoutItems looks up
 * the progress bar inside _view.
 */
package com.zalvador.trial.children;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.db.children.ChildrenDBConstants;
import com.zalvador.trial.log.Log;

import java.util.ArrayList;

public class ChildrenListFragment extends ListFragment {
	
	private Context _context = null;
	private Activity _parentActivity = null;
    private ListView _listView = null;
	private ProgressBar _progressBar = null;
	/**
	 * Written by the background task and read in onPostExecute; it is null when loading failed.
	 */
	private ArrayList<Child> _contentValues = null;
	/**
	 * Lets the inner task class set the adapter on this fragment.
	 */
	private ChildrenListFragment _childrenListFragment = null;
	private View _view = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.children_list_fragment, null);
		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The hosting activity serves as the context, so dialogs built from _context belong to
		// that activity window.
		_parentActivity = getActivity();
		_context = _parentActivity;
		_childrenListFragment = this;
		
		Common.setApplicationLanguage(_context, _parentActivity);
		
		initLayoutItems();
		
		// This has to come after initLayoutItems, which is what sets _listView.
		registerForContextMenu(_listView);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The placeholder adapter holds a single blank string until the task finishes, and the
		// task keeps the list invisible meanwhile.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_list_item_1, new String[] {""});
		setListAdapter(adapter);

		// Reloading on every resume makes rows added or changed in ChildFragmentActivity appear
		// when this screen returns.
		new loadContentAsyncTask().execute();
	}
	
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The long-pressed row's Child supplies the header title.
        Child child = (Child) getListAdapter().getItem(info.position);
        menu.setHeaderTitle(child.toString());
		menu.setHeaderIcon(R.drawable.ic_compose);
        // Item ids 1 to 3 are matched by the switch in onContextItemSelected, so changing one
        // means changing both places.
        menu.add(Menu.NONE, 1, 1, _context.getString(R.string.view));
        menu.add(Menu.NONE, 2, 2, _context.getString(R.string.edit));  
        menu.add(Menu.NONE, 3, 3, _context.getString(R.string.delete));
    }
    
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean retVal = true;
        
        switch (item.getItemId()) {
        // Cases 1 and 2 behave the same way: each opens ChildFragmentActivity with the child's id
        // under the "_id" extra.
        case 1: // Details
				try {
                    Child child = (Child) getListAdapter().getItem(info.position);

                    Intent intent = new Intent(_context, ChildFragmentActivity.class);
                    intent.putExtra("_id", child.getId());
                    startActivity(intent);

                } catch (Exception ex) {
                    Log.e(_context, "ChildrenListFragment.onContextItemSelected() View Button ERROR: " + ex.toString());
                    retVal = false;
                }   	
            break;
        case 2: // Edit
                try {
                        Child child = (Child) getListAdapter().getItem(info.position);

                        Intent intent = new Intent(_context, ChildFragmentActivity.class);
                        intent.putExtra("_id", child.getId());
                        startActivity(intent);

                } catch (Exception ex) {
                    Log.e(_context, "ChildrenListFragment.onContextItemSelected() Edit Button ERROR: " + ex.toString());
                    retVal = false;
                }
            break;
        case 3: // Delete
    			try {
    			    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
    			    builder.setTitle(_context.getString(R.string.delete));
    			    builder.setMessage(_context.getString(R.string.confirm_delete_child));
    			    // The row is looked up again when Delete is pressed, and it leaves the adapter
    			    // only if the database delete reported success, keeping the list and the table
    			    // in step.
    			    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
    			        public void onClick(DialogInterface dialog, int id) {
                			Child child = (Child) getListAdapter().getItem(info.position);
                    		if (ChildrenCommon.deleteValue(_context, child.getId())) {
                    			ChildArrayAdapter adapter = (ChildArrayAdapter) getListAdapter();
                    			adapter.remove(child);
                    		}	
    						dialog.dismiss();
    			        }
    			    });
    			    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    			        public void onClick(DialogInterface dialog, int id) {
    			            dialog.cancel();
    			        }
    			    });
    			    AlertDialog ad = builder.create();
    			    ad.show();
                 } catch (Exception ex) {
                    Log.e(_context, "ChildrenListFragment.onContextItemSelected() Delete Button ERROR: " + ex.toString());
                    retVal = false;
                }
            break;
        // Ids other than 1 to 3 go to the base class.
        default:
            retVal = super.onContextItemSelected(item);
            break;
        }
        return retVal;
    }
	
	private void initLayoutItems() {
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
		_listView = getListView();
	}
	
	/**
	 * Read all rows from the db and store the result in a ArrayList,
	 * sorted by birth date.
	 * 
	 * @return Content values
	 */
	private ArrayList<Child> getAllValues() {
		// Returns null on a null cursor or an error, and an empty list when the table is empty.
		ArrayList<Child> retArray = new ArrayList<Child>();
		Cursor cursor = null;
		
		try {
			String[] projection = null;
			String selection = null;
			String[] selectionArgs = null;
			
			cursor = _context.getContentResolver().query(ChildrenDBConstants.CONTENT_URI_CHILDREN, 
					projection, selection, selectionArgs,
					"born_year,born_month,born_day"
					);

			if (cursor == null) {
				Log.w(_context, "ChildrenListFragment.getAllValues() Cursor is null. Exiting...");
				return null;
			} else {
				while (cursor.moveToNext()) {
					long childId = cursor.getLong(cursor.getColumnIndex("_id"));
					long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    int bornYear = cursor.getInt(cursor.getColumnIndex("born_year"));
                    int bornMonth = cursor.getInt(cursor.getColumnIndex("born_month"));
                    int bornDay = cursor.getInt(cursor.getColumnIndex("born_day"));
					String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
					int gender = cursor.getInt(cursor.getColumnIndex("gender"));

					// Each Child is built straight from the row's columns, with no further query
					// per child.
					Child child = new Child(childId, dateAdded, bornYear, bornMonth, bornDay,
                            firstName, lastName, gender);

					retArray.add(child);
				}

				cursor.close();
			}
		} catch (Exception ex) {
			Log.e(_context, "ChildrenListFragment.getAllValues() ERROR: " + ex.toString());
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		
		return retArray;
	}

	private class loadContentAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The list is hidden and the progress bar shown until onPostExecute reverses this on
			// the UI thread.
			_listView.setVisibility(View.INVISIBLE);
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread; it only stores the result and leaves every view change
			// to onPostExecute.
			_contentValues = getAllValues();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// _contentValues is null here when loading failed, and is then shown as an empty list.
			_childrenListFragment.setListAdapter(new ChildArrayAdapter(_context,
					R.layout.child_list_item, _contentValues != null ? _contentValues : new ArrayList<Child>()));
			_progressBar.setVisibility(View.GONE);
			_listView.setVisibility(View.VISIBLE);
		}

	}

}
