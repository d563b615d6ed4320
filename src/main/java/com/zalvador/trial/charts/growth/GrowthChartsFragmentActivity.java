/*
 * Shows growth charts for one child at a time, picked from an action bar dropdown of the saved
 * children. onCreate first checks whether any child exists. If none does, a dialog that cannot be
 * dismissed with back sends the user to add a child or closes the screen. Otherwise it loads the
 * children, builds the dropdown and shows a GrowthChartsFragment. _childId is the shared state:
 * onNavigationItemSelected changes it, and setContentFragment passes it to each new fragment as
 * the child_id argument and moves the dropdown to match.
 */
package com.zalvador.trial.charts.growth;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.zalvador.trial.R;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;

/**
 * Growth charts activity
 */
public class GrowthChartsFragmentActivity extends FragmentActivity implements ActionBar.OnNavigationListener
{
	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_SHARE = R.id.share;

	private Context _context = null;
	private Child[] _childrenArray = null;
	/**
	 * Id of the child whose charts are shown; it stays -1 until setupChildrenData takes the first
	 * child's id.
	 */
	private long _childId = -1;

	/**
	 * Create menu items
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.basic_menu, menu);
		return true;
	}

	/**
	 * Handle menu item selections.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// True tells the framework the item was handled; only ids not listed below fall back to
		// the superclass result.
		boolean returnValue = true;

		switch (item.getItemId())
		{
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown.
			finish();
			break;
		case MENU_ITEM_SHARE:
			// Plain-text send intent whose subject and body come from string resources; the system
			// chooses which app receives it.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
			sendIntent.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
			startActivity(sendIntent);
			break;
		case MENU_ITEM_SETTINGS:
			Common.launchPreferenceScreen(this);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restore the previously serialized current dropdown position.
		if (savedInstanceState.containsKey("selected_navigation_item"))
		{
			// The index is applied only in list mode, which setupActionBar sets only when children
			// were loaded.
			ActionBar actionBar = getActionBar();
			if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST)
			{
				actionBar.setSelectedNavigationItem(savedInstanceState.getInt("selected_navigation_item"));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Serialize the current dropdown position.
		super.onSaveInstanceState(outState);
		// Stored under the same key that onRestoreInstanceState reads back.
		outState.putInt("selected_navigation_item", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		Child childSelected = _childrenArray[itemPosition];
		long childSelectedId = childSelected.getId();

		// The fragment is rebuilt only when the child changes. Picking the current child again
		// does not replace it, and that includes position 0, whose id setupChildrenData already
		// stored.
		if (_childId != childSelectedId)
		{
			_childId = childSelectedId;
			GrowthChartsFragment growthChartsFragment = new GrowthChartsFragment();
			setContentFragment(growthChartsFragment);
		}

		return true;
	}

	public void setChildActionBarSpinner(long selectedChildId)
	{
		int numChildren = _childrenArray == null ? 0 : _childrenArray.length;
		// The loop starts at index 1, so a match on the first child leaves the dropdown selection
		// as it is; a null array gives zero iterations.
		for (int i = 1; i < numChildren; ++i)
		{
			Child child = _childrenArray[i];
			long childId = child.getId();

			if (selectedChildId == childId)
			{
				ActionBar actionBar = getActionBar();
				actionBar.setSelectedNavigationItem(i);
				break;
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_context = this;
		Common.setApplicationLanguage(_context, this);

		if (!ChildrenCommon.hasAddedChildren(_context))
		{
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);

			// setCancelable(false) keeps back presses and outside touches from closing the dialog,
			// so only one of the two buttons can end it, and both finish the activity.
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.child_required).setMessage(
					R.string.child_required_dialog_message).setCancelable(false).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// User clicked OK. Direct user to new child dialog
							ChildrenCommon.addNewChild(_context);
							dialog.dismiss();
							// The activity ends without showing charts; onCreate runs the check
							// again the next time it is opened.
							finish();
						};
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// User clicked cancel. Cancel the dialog prompting user to
					// add child.
					// A user cannot continue without a child.
					dialog.cancel();
					finish();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else
		{
			setContentView(R.layout.growth_charts_fragment_activity);

			// The order matters here. The dropdown needs _childrenArray, and setContentFragment
			// selects an item in the dropdown, so the action bar must be set up before the
			// fragment is added.
			setupChildrenData();
			setupActionBar();

			GrowthChartsFragment growthChartsFragment = new GrowthChartsFragment();
			setContentFragment(growthChartsFragment);
		}
	}

	private void setupChildrenData()
	{
		_childrenArray = ChildrenCommon.getChildren(_context);
		if (_childrenArray != null)
		{
			_childId = _childrenArray[0].getId();
		}
	}

	/**
	 * Set the contents of the screen to the fragment specified
	 * 
	 * @param fragment
	 *            fragment to display
	 */
	public void setContentFragment(GrowthChartsFragment fragment)
	{
		Bundle arguments;

		// Arguments start from the launch intent's extras so the fragment sees them as well;
		// child_id is then written over any value already under that key.
		Bundle extras = getIntent().getExtras();
		if (extras == null)
		{
			arguments = new Bundle();
		}
		else
		{
			arguments = extras;
		}

		arguments.putLong("child_id", _childId);

		setChildActionBarSpinner(_childId);

		fragment.setArguments(arguments);

		// replace drops whatever fragment is in fragment_frame, so only one chart fragment is
		// shown at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, fragment).commit();
	}

	private void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		if (_childrenArray != null)
		{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			// ArrayAdapter labels each Child with its toString, which is the first name.
			ArrayAdapter<Child> adapter = new ArrayAdapter<Child>(actionBar.getThemedContext(),
					android.R.layout.simple_spinner_item, android.R.id.text1, _childrenArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			actionBar.setListNavigationCallbacks(adapter, this);

			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
		else
		{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
}
