/*
 * Lists the stored alarms and lets the user add, edit, toggle and delete them. Each refresh copies
 * alarmDao.getAll() into a new list and gives it to AlarmListAdapter, which sorts it by time on
 * API 24 and later and binds one row per alarm. The add button and row taps open EditAlarmActivity
 * through editAlarmLauncher, and a returned alarm is turned on with Status.SET before the list is
 * rebuilt. Row toggles call turnOnOff directly, and a confirmed long press unsets the alarm,
 * deletes it from the DAO and rebuilds the list.
 */
package com.garmevia.smartalarm.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AlarmDao;
import com.garmevia.smartalarm.database.AppDatabase;

import java.util.ArrayList;
import java.util.Comparator;

public class AlarmActivity extends ForegroundActivity {
    private AlarmDao alarmDao;

    public AlarmActivity() {
        super(R.string.alarms);
    }

    /**
     * The empty view is attached only once, here; later refreshes replace only the adapter on the
     * same ListView, so the empty text still appears whenever the DAO returns no alarms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // Setup database
        alarmDao = AppDatabase.getInstance(getApplicationContext()).alarmDao();

        // Setup alarms list
        refreshListView().setEmptyView(findViewById(R.id.alarmsListEmptyText));
    }

    /**
     * Rebuilding on each resume picks up changes made while another screen was in front; on first
     * start this runs right after onCreate, so the DAO is read twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Setup alarms list
        refreshListView();
    }

    /**
     * The adapter sorts the list it is given in place, so passing a copy leaves the DAO's list
     * untouched; the ListView is returned so onCreate can attach the empty view.
     */
    private ListView refreshListView() {
        ListView alarmsList = findViewById(R.id.alarmsList);
        AlarmListAdapter alarmAdapter = new AlarmListAdapter(this, new ArrayList<>(alarmDao.getAll()));
        alarmsList.setAdapter(alarmAdapter);

        return alarmsList;
    }

    public void onNewAlarmClick(View view) {
        Intent intent = new Intent(this, EditAlarmActivity.class);
        editAlarmLauncher.launch(intent);
    }

    // Intent result launchers
    private final ActivityResultLauncher<Intent> editAlarmLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Registered as a field initializer so it exists before the activity starts, as
                // the Activity Result API requires. Only the presence of data is checked:
                // EditAlarmActivity sets a result intent only on save, so backing out returns no
                // data and changes nothing.
                Intent data = result.getData();

                if (data != null) {
                    Alarm alarm = Alarm.getInstanceFromIntentExtras(data);
                    // New and edited alarms both arrive here and are set on, including an edited
                    // one that was off.
                    alarm.turnOnOff(Alarm.Status.SET, this);
                    refreshListView();
                }
            });


    /**
     * Class that sets the way that list rows will appear
     */
    public class AlarmListAdapter extends BaseAdapter {


        private final ArrayList<Alarm> listData;
        private final LayoutInflater layoutInflater;

        /**
         * List.sort exists only from API 24, so older devices keep the DAO's order.
         */
        public AlarmListAdapter(Context aContext, ArrayList<Alarm> listData) {
            // Sort alarms by time
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                listData.sort(Comparator.comparing(Alarm::getTimeInMinutes));

            this.listData = listData;
            layoutInflater = LayoutInflater.from(aContext);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is rebuilt or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row and its ViewHolder tag are created only when convertView is
            // null; a reused row reads the holder back from its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_row_alarm, null);
                holder = new ViewHolder();
                holder.txtAlarmTime = convertView.findViewById(R.id.alarmItemTime);
                holder.txtAlarmLabel = convertView.findViewById(R.id.alarmItemLabel);
                holder.txtAlarmRecurrence = convertView.findViewById(R.id.alarmItemRecurrence);
                holder.imgSunriseMode = convertView.findViewById(R.id.alarmItemSunriseMode);
                holder.tbAlarmEnabled = convertView.findViewById(R.id.alarmItemToggle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set views' values
            Alarm currAlarm = listData.get(position);
            holder.txtAlarmLabel.setText(currAlarm.getLabel());
            // Hour and minute each go through Utils.zeroPad with width 2 and are joined with a
            // colon.
            holder.txtAlarmTime.setText(Utils.zeroPad(currAlarm.getHour() + "", 2) + ":" + Utils.zeroPad(currAlarm.getMinute() + "", 2));
            holder.txtAlarmRecurrence.setText(
                    currAlarm.getRecurrence() != null ?
                            currAlarm.getRecurrence().toText(getResources()) :
                            getResources().getText(R.string.noRecurrence)
            );
            holder.imgSunriseMode.setVisibility(currAlarm.isSunriseMode() ? View.VISIBLE : View.GONE);
            holder.tbAlarmEnabled.setChecked(currAlarm.isEnabled());

            // Event listener on toggle button
            holder.tbAlarmEnabled.setOnClickListener(v -> {
                // Listeners are set again on every bind so a recycled row acts on its current
                // alarm. A ToggleButton flips before its click listener runs, so isChecked is the
                // new state: checked gives SET, unchecked UNSET.
                currAlarm.turnOnOff(((ToggleButton) v).isChecked() ? Alarm.Status.SET : Alarm.Status.UNSET, AlarmActivity.this);
            });

            // Set listener to edit alarm when clicked
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(AlarmActivity.this, EditAlarmActivity.class);

                currAlarm.putExtrasToIntent(intent);
                editAlarmLauncher.launch(intent);
            });

            // Set listener to delete alarm on long click
            convertView.setOnLongClickListener(v -> {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    // Only the positive button acts; the negative one just reaches dismiss. The
                    // alarm is unset before its row is deleted.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            currAlarm.turnOnOff(Alarm.Status.UNSET, AlarmActivity.this);
                            alarmDao.delete(currAlarm);
                            refreshListView();
                            break;
                    }

                    dialog.dismiss();
                };

                // Ask user's confirmation
                AlertDialog dialog = new AlertDialog.Builder(AlarmActivity.this)
                    .setMessage(R.string.doYouWantToDeleteTheAlarm)
                    .setPositiveButton(R.string.yes, dialogClickListener)
                    .setNegativeButton(R.string.no, dialogClickListener)
                    .create();
                Utils.showAlertDialog(dialog);

                // Returning true consumes the long press, so the plain click does not also open
                // the editor.
                return true;
            });

            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row, not on every
         * bind.
         */
        private class ViewHolder {
            private TextView txtAlarmTime;
            private TextView txtAlarmLabel;
            private TextView txtAlarmRecurrence;
            private ImageView imgSunriseMode;
            private ToggleButton tbAlarmEnabled;
        }
    }
}
