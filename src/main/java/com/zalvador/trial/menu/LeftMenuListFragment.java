/*
 * Builds the app's slide-out navigation list and routes taps on it. When the host activity is
 * created, a fixed list of eight entries, each with a label, icon and fragment id, is loaded into
 * an adapter that draws every row from left_menu_list_item. A tap on Settings starts
 * SettingsActivity and a tap on About shows a dialog. Any other entry asks
 * Common.getContentFragment for a fragment and hands it to the host BaseFragmentActivity. The
 * click handlers use _context, which is only set in onActivityCreated, and they assume the host
 * activity is a BaseFragmentActivity.
 */
package com.zalvador.trial.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.preferences.SettingsActivity;

public class LeftMenuListFragment extends ListFragment
{
    /**
     * Set to the host activity in onActivityCreated and null before that, so every click handler
     * relies on that callback having run first.
     */
    private Context             _context            = null;
    private Activity            _parentActivity  =  null;

    /**
     * The resource id given to the constructor goes only to ArrayAdapter; getView inflates
     * left_menu_list_item itself whenever it has no row to reuse.
     */
    public class LeftMenuAdapter extends ArrayAdapter<LeftMenuItem>
    {
        public LeftMenuAdapter(Context context, int textViewResourceId)
        {
            super(context, textViewResourceId);
        }

        public View getView(int position, View view, ViewGroup parent)
        {
            View v = view;
            // A recycled row is reused when the list passes one in, and only a missing row is
            // inflated. Icon and title are then overwritten for the current position, so nothing
            // from an earlier position stays visible.
            if (v == null)
            {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.left_menu_list_item, null);
            }
            ImageView leftMenuImageView = (ImageView) v.findViewById(R.id.row_icon);
            leftMenuImageView.setImageResource(getItem(position)._icon);
            TextView leftMenuTextView = (TextView) v.findViewById(R.id.row_title);
            leftMenuTextView.setText(getItem(position)._title);
            return v;
        }

    }

    /**
     * Holds one menu entry; in onListItemClick, _fragmentId decides whether the tap opens
     * settings, opens the about dialog or loads a content fragment.
     */
    private class LeftMenuItem
    {
        public LeftMenuItem(String title, int icon, int fragmentId)
        {
            _title  = title;
            _icon   = icon;
            _fragmentId = fragmentId;
        }
        public String   _title  = null;
        public int      _icon   = 0;
        public int      _fragmentId = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.left_menu_list_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

         _parentActivity = getActivity();
         _context =  _parentActivity;

         /* Set the application language */
         Common.setApplicationLanguage(_context, _parentActivity);

         // Runs after Common.setApplicationLanguage, so whatever that call changes is in effect
         // before each label is read with getString. The add order fixes the row order, and a
         // click position maps straight back to these items.
         LeftMenuAdapter adapter = new LeftMenuAdapter(_context, R.layout.left_menu_list_item);
         adapter.add(new LeftMenuItem(_context.getString(R.string.summary), R.drawable.ic_summary, Constants.FRAGMENT_SUMMARY));
         adapter.add(new LeftMenuItem(_context.getString(R.string.timers), R.drawable.ic_timer, Constants.FRAGMENT_TIMERS));
         adapter.add(new LeftMenuItem(_context.getString(R.string.activities), R.drawable.ic_activities, Constants.FRAGMENT_ACTIVITIES));
         adapter.add(new LeftMenuItem(_context.getString(R.string.diary), R.drawable.ic_diary, Constants.FRAGMENT_DIARY));
         adapter.add(new LeftMenuItem(_context.getString(R.string.charts), R.drawable.ic_chart, Constants.FRAGMENT_CHARTS));
         adapter.add(new LeftMenuItem(_context.getString(R.string.reminders), R.drawable.ic_alarm, Constants.FRAGMENT_REMINDERS));
         adapter.add(new LeftMenuItem(_context.getString(R.string.settings), R.drawable.ic_settings, Constants.FRAGMENT_SETTINGS));
         adapter.add(new LeftMenuItem(_context.getString(R.string.about), R.drawable.ic_about, Constants.FRAGMENT_ABOUT));

         this.setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id)
    {
        // Looks the tapped entry up by its position in the adapter built in onActivityCreated.
        LeftMenuItem leftMenuItem = (LeftMenuItem)this.getListAdapter().getItem(position);

        /* 7 = settings, 8 = about */
        if(leftMenuItem._fragmentId == Constants.FRAGMENT_SETTINGS)
        {
            launchPreferenceScreen();
        }
        else if(leftMenuItem._fragmentId == Constants.FRAGMENT_ABOUT)
        {
            launchAboutDialog();
        }
        else
        {
            // Every other entry, Summary through Reminders, is turned into a fragment by its id
            // and shown in the host's content area.
            Fragment contentFragment = Common.getContentFragment(_context, leftMenuItem._fragmentId);

            setMainContentFragment(contentFragment, leftMenuItem._fragmentId);
        }
    }

    private void setMainContentFragment(Fragment fragment, int fragmentId)
    {
        // getActivity() returns null once the fragment is detached; in that case the request is
        // logged and dropped instead of failing. The cast throws if the host is not a
        // BaseFragmentActivity.
        BaseFragmentActivity baseActivity = (BaseFragmentActivity)this.getActivity();

        if(baseActivity == null)
        {
            Log.e(_context, "LeftMenuFragment.setMainContentFragment() Activity is null. Exiting...");
            return;
        }

        baseActivity.setContentFragment(fragment, fragmentId);
    }

    private void launchPreferenceScreen()
    {
        BaseFragmentActivity baseActivity = (BaseFragmentActivity)this.getActivity();

        // The menu is only closed while the fragment is still attached; the settings screen is
        // started either way.
        if(baseActivity != null)
        {
            baseActivity.closeLeftMenu();
        }

        Intent preferencesIntent = new Intent(_context, SettingsActivity.class);
        startActivity(preferencesIntent);
    }

    private void launchAboutDialog()
    {
        BaseFragmentActivity baseActivity = (BaseFragmentActivity)this.getActivity();

        if(baseActivity != null)
        {
            baseActivity.closeLeftMenu();
        }

        // Inflates about_fragment as the dialog body. The title line shows the app name formatted
        // with the current version, and the text view gets LinkMovementMethod so links in the HTML
        // text respond to taps.
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        LayoutInflater inflater = LayoutInflater.from(_context);
        View aboutDialogView = inflater.inflate(R.layout.about_fragment, null);

        String appNameVersion = _context.getString(R.string.app_name_trial_formatted_version, Common.getApplicationVersion(_context));

        TextView aboutTitleTextView = (TextView) aboutDialogView.findViewById(R.id.about_title_text);
        aboutTitleTextView.setText(appNameVersion);

        TextView aboutTextView = (TextView) aboutDialogView.findViewById(R.id.about_text);
        aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());

        String aboutTextString  = _context.getString(R.string.created_by) +
                                  _context.getString(R.string.give_feedback) +
                                  _context.getString(R.string.translations_powered_by) +
                                  "<br/>" + _context.getString(R.string.preference_copyright_text);
        // Turns escaped "&lt;" back into "<" so that tags stored escaped in the string resources
        // are parsed by Html.fromHtml as markup.
        aboutTextString = aboutTextString.replace("&lt;", "<");
        aboutTextView.setText(Html.fromHtml(aboutTextString));

        builder.setView( aboutDialogView );
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle( _context.getString(R.string.about));
        // The OK button only dismisses the dialog; nothing else happens on close.
        builder.setPositiveButton(R.string.ok ,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
