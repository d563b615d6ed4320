/*
 * Adapter that turns each Reminder into a list row showing its title, description, reminder text,
 * time text and active checkbox. Row views are reused through a tag-stored holder. Tapping a row
 * opens ReminderFragmentActivity with the reminder's id. Ticking the checkbox writes the new state
 * through setAlarmActive and shows or hides the time text.
 */
package com.zalvador.trial.reminders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvador.trial.R;

import java.util.ArrayList;

public class RemindersArrayAdapter extends ArrayAdapter<Reminder>
{
    private Context _context = null;
    private LayoutInflater _inflater = null;

    /**
     * Holder for whichever row getView is binding at the moment. It is reassigned on every call,
     * so the listeners below use the captured reminder and layoutView locals instead of this
     * field.
     */
    private ViewHolder _viewHolder;

    public RemindersArrayAdapter(Context context, int textViewResourceId, ArrayList<Reminder> objects)
    {
        super(context, textViewResourceId, objects);
        _context = context;
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent)
    {
        // A recycled row arrives as convertView. Only when it is null is a new row inflated and
        // its holder stored in the tag; otherwise the holder is read back, so findViewById runs
        // once per row view.
        View v = convertView;
          
        if(v == null)
        {
            v = _inflater.inflate(R.layout.reminder_list_item,parent,false); //No need to attach to root
               
            _viewHolder = new ViewHolder();
               
            _viewHolder.title = (TextView) v.findViewById(R.id.title);
            _viewHolder.description = (TextView) v.findViewById(R.id.description);
            _viewHolder.reminder = (TextView) v.findViewById(R.id.reminder);
            _viewHolder.reminderAtTime = (TextView) v.findViewById(R.id.reminder_at_time);
            _viewHolder.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            
            v.setTag(_viewHolder);
        }
        else
        {
            _viewHolder = (ViewHolder) v.getTag();
        }

        v.setBackgroundResource(R.drawable.item_background_holo_dark);
        
        final Reminder reminder = getItem(position);
        _viewHolder.title.setText(reminder.getTitle());
        _viewHolder.description.setText(reminder.getDescription());
        _viewHolder.reminder.setText(reminder.getReminderText());
        _viewHolder.reminderAtTime.setText(reminder.getRemindAtText());
        
        final boolean active = reminder.getAlarmActive();
        _viewHolder.checkBox.setChecked(active);
        // INVISIBLE rather than GONE keeps the row the same height whether the reminder is active
        // or not.
        _viewHolder.reminderAtTime.setVisibility(active ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        
        // Listeners are set again on every bind, because a recycled row may now show a different
        // reminder. Each one captures the reminder for this position.
        v.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                Intent intent = new Intent(_context,ReminderFragmentActivity.class);
                // The id is sent under the "_id" key, the same key ReminderFragment reads from its
                // arguments.
                intent.putExtra("_id",reminder.getId());
                _context.startActivity(intent);
            }
        });
        
        final View layoutView = v;
        
        _viewHolder.checkBox.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // v is the checkbox itself. findViewById on a view whose own id matches returns
                // that view.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                
                boolean active = checkBox.isChecked();
                
                reminder.setAlarmActive(active);
                
                // Looked up from the captured row, because _viewHolder may by now point at another
                // row.
                TextView reminderAtTimeTextView = (TextView) layoutView.findViewById(R.id.reminder_at_time);
                
                if(active)
                {
                    reminderAtTimeTextView.setText(reminder.getRemindAtText());
                    reminderAtTimeTextView.setVisibility(android.view.View.VISIBLE);
                }
                else
                {
                    reminderAtTimeTextView.setVisibility(android.view.View.INVISIBLE);
                }
            }
        });

        return v;
    }
     
    /**
     * Caches a row's five child views so they are looked up only when the row is inflated.
     */
    private static class ViewHolder
    {
         public TextView title;
         public TextView description;
         public TextView reminder;
         public TextView reminderAtTime;
         public CheckBox checkBox;
    }
}
