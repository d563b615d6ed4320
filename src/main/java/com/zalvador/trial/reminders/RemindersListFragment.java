/*
 * List screen for all reminders. onActivityCreated sets the language and action bar title, finds
 * the list and registers it for a long-press context menu. Every onResume puts in a placeholder
 * adapter and reloads the reminders on a background task, which installs a RemindersArrayAdapter
 * when done. The context menu offers edit, which opens ReminderFragmentActivity with the reminder
 * id, and delete, which asks for confirmation first.
 */
package com.zalvador.trial.reminders;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;

import java.util.ArrayList;

public class RemindersListFragment extends ListFragment
{
    private Context _context = null;
    private Activity _parentActivity = null;
    
    private ListView _listView = null;
    private ProgressBar _progressBar = null;
    
    /**
     * Result of the last background load, or null when the query failed.
     */
    private ArrayList<Reminder> _contentValues = null;
    /**
     * Reference to this fragment, used by the load task's onPostExecute; set in onActivityCreated.
     */
    private RemindersListFragment _remindersListFragment = null;
    
    private View _view = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        _view = inflater.inflate(R.layout.reminders_list_fragment, null);
        
        return _view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        _parentActivity = getActivity();
        _context = _parentActivity;
        _remindersListFragment = this;
        
        Common.setApplicationLanguage(_context,_parentActivity);
        
        setupActionBar();

        initLayoutItems();
        
        // Long-presses on rows now go through onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(_listView);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // A one-row placeholder adapter stays in place until the load task replaces it. Reloading
        // on every resume means changes made in the editor appear when the user returns.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context,android.R.layout.simple_list_item_1,new String[]{""});
        setListAdapter(adapter);
        
        new loadContentAsyncTask().execute();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu,
                                    View v,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu,v,menuInfo);
        
        menu.setHeaderIcon(R.drawable.ic_alarm);
        menu.setHeaderTitle(R.string.reminder);
        
        // Items get ids 1 and 2, in that order. onContextItemSelected matches them against
        // Constants.EDIT_REMINDER_CONTEXT_MENU and DELETE_REMINDER_CONTEXT_MENU, so those
        // constants must equal 1 and 2.
        int menuItemIndex = 1;
        menu.add(0,menuItemIndex,menuItemIndex,_context.getString(R.string.edit));

        menuItemIndex++;
        menu.add(0,menuItemIndex,menuItemIndex,_context.getString(R.string.delete));
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = true;
        
        // info.position is the long-pressed row's index in the current adapter. It is final so the
        // dialog callback can read it later.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        switch(item.getItemId())
        {
            case Constants.EDIT_REMINDER_CONTEXT_MENU:
                try
                {
                    // If the cast or lookup throws, for example while the placeholder adapter is
                    // set, the error is logged and false is returned.
                    Reminder reminder = (Reminder) getListAdapter().getItem(info.position);
                    Intent intent = new Intent(_context,ReminderFragmentActivity.class);
                    intent.putExtra("_id",reminder.getId());
                    startActivity(intent);
                }
                catch(Exception ex)
                {
                    Log.e(_context,"RemindersListFragment.onContextItemSelected() Edit Button ERROR: " + ex.toString());
                    result = false;
                }
                
                break;
            case Constants.DELETE_REMINDER_CONTEXT_MENU:
                try
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(_context.getString(R.string.delete));
                    builder.setMessage(_context.getString(R.string.confirm_delete_entry));
                    builder.setPositiveButton(R.string.delete,new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                            int id)
                        {
                            // The row is looked up again when the user confirms, not when the menu
                            // was opened.
                            Reminder reminder = (Reminder) getListAdapter().getItem(info.position);
                            
                            // The row is removed from the adapter only when the delete reports
                            // success, so the list stays in step with the database. Its alarm is
                            // cancelled with it, so it never fires for a deleted reminder.
                            if(RemindersCommon.deleteValue(_context,reminder.getId()))
                            {
                                RemindersCommon.cancelAlarm(_context,reminder.getAlarmIntentAction());
                                RemindersArrayAdapter arrayAdapter = (RemindersArrayAdapter) getListAdapter();
                                arrayAdapter.remove(reminder);
                            }
                            
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                            int id)
                        {
                            // Cancelling only closes the dialog; nothing is deleted.
                            dialog.cancel();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
                catch(Exception ex)
                {
                    Log.e(_context,"RemindersListFragment.onContextItemSelected() Delete Button ERROR: " + ex.toString());
                    result = false;
                }

                break;
            default:
                // Any other item goes to the framework's default handling.
                result = super.onContextItemSelected(item);
                break;
        }
        
        return result;
    }
    
    private void setupActionBar()
    {
        ActionBar actionBar = _parentActivity.getActionBar();

        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(R.string.reminders);
    }

    private void initLayoutItems()
    {
        _progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
        // ListFragment's getListView needs the inflated layout to hold a ListView with the id
        // android:id/list.
        _listView = getListView();
    }
    
    /**
     * Hides the list and shows the spinner, fetches every reminder off the UI thread, then
     * installs a fresh adapter and swaps the two views back.
     */
    private class loadContentAsyncTask extends AsyncTask<Void,Void,Void>
    {
        protected void onPreExecute()
        {
            _listView.setVisibility(View.INVISIBLE);
            _progressBar.setVisibility(View.VISIBLE);
        }
        
        protected Void doInBackground(Void... param)
        {
            // If the query fails this sets null, and onPostExecute then shows an empty list.
            _contentValues = RemindersCommon.getAllReminders(_context);
            
            return null;
        }
        
        protected void onPostExecute(Void res)
        {
            // A new adapter is built on every load. A null result falls back to an empty list, so
            // the adapter always gets a list.
            RemindersArrayAdapter arrayAdapter = new RemindersArrayAdapter(_context,R.layout.reminder_list_item,_contentValues != null ? _contentValues : new ArrayList<Reminder>());
            _remindersListFragment.setListAdapter(arrayAdapter);
            
            _progressBar.setVisibility(View.GONE);
            _listView.setVisibility(View.VISIBLE);
        }
    }
}
