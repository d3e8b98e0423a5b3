/*
 * Sets the LED screen's daily automatic on and off times, which are held in App.screen's
 * DisplayConfig. initData shows the stored open and close times and the switch state. Tapping a
 * time opens TimePickerFragment, but only while the switch is on, and the picker writes an
 * HH:mm:ss string back into that view. On confirm, set() copies the switch, the phone clock and
 * both times into the config and starts AutoOnOffTask. The task sends the values to the card over
 * a socket and then asks the card to save them. Meanwhile the activity saves locally and finishes
 * without waiting.
 */
package com.soldanor.led.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.ikovac.timepickerwithseconds.TimePicker;
import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.DisplayConfig;
import com.soldanor.led.bean.json.DisplayTime;
import com.soldanor.led.bean.json.ShortTime;
import com.soldanor.led.jni.AppJNI;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.drakeet.support.toast.ToastCompat;

/**
 * 定时开关
 *
 */
public class TimerPowerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_poweron_time;
    private TextView tv_poweroff_time;
    Button btn_sure;
    Switch tb_switch;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timerpower);
        tv_poweron_time = findViewById(R.id.tv_poweron_time);
        tv_poweroff_time = findViewById(R.id.tv_poweroff_time);
        tv_poweron_time.setOnClickListener(this);
        tv_poweroff_time.setOnClickListener(this);
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        btn_sure.setBackgroundColor(getResources().getColor(R.color.primary));

        tb_switch = findViewById(R.id.onoff_now);
        tb_switch.setClickable(true);
        tb_switch.setEnabled(true);

        initData();

    }


    private void initData() {
        String timeOn = App.screen.getDisplayConfig().getOpenScreenTime().getTime().getTime();
        tv_poweron_time.setText(timeOn);

        String timeOff = App.screen.getDisplayConfig().getCloseScreenTime().getTime().getTime();
        tv_poweroff_time.setText(timeOff);

        tb_switch.setChecked(App.screen.getDisplayConfig().enAutoOpenScreen);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:

                set(tb_switch.isChecked());

                App.saveScreen();
                finish();

                break;
            case R.id.tv_poweron_time:

                // Times can be changed only while the switch is on; otherwise the tap does
                // nothing.
                if (tb_switch.isChecked()) {
                    DialogFragment newFragment = new TimePickerFragment(tv_poweron_time);
                    newFragment.show(getSupportFragmentManager(), "on");
                }

                break;
            case R.id.tv_poweroff_time:
                if (tb_switch.isChecked()) {
                    DialogFragment newFragment = new TimePickerFragment(tv_poweroff_time);
                    newFragment.show(getSupportFragmentManager(), "off");
                }

                break;
        }
    }


    /**
     * The single switch sets both the open enable and the close enable, so here they always
     * receive the same value.
     */
    private void set (boolean autoSwitch){

        DisplayConfig config = App.screen.getDisplayConfig();
        config.setEnAutoOpenScreen(autoSwitch);
        config.setEnAutoCloseScreen(autoSwitch);

        // A snapshot of the phone clock, stored as the config's current time. Month is
        // Calendar.MONTH plus one because that field counts from 0. Only minutes are zero-padded,
        // so 9:05:07 becomes "9:05:7". The week value is Calendar.DAY_OF_WEEK, where Sunday is 1.
        Calendar c = Calendar.getInstance();
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);
        int weekday = c.get(Calendar.DAY_OF_WEEK);

        DisplayTime time = new DisplayTime( );
        time.setDate( c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH));
        time.setWeek(weekday);
        time.setTime( hh+":" + format(mm)+":"+ss);

        config.setCurrentTime( time );

        // A new ShortTime is made for each time, so open and close do not share one object.
        ShortTime shortTime = new ShortTime();
        shortTime.time = tv_poweron_time.getText().toString();
        config.getOpenScreenTime().setTime( shortTime );

        shortTime = new ShortTime();
        shortTime.time = tv_poweroff_time.getText().toString();
        config.getCloseScreenTime().setTime( shortTime );

        // The task gets MainActivity.obj as its context because onClick finishes this activity
        // right after set() returns, before the task reports back.
        new AutoOnOffTask(MainActivity.obj).execute();

    }

    /**
     * Runs the network exchange off the main thread. It returns TRUE only if CardInfo.checkK
     * passes and both send/receive pairs complete without an exception.
     */
    public class AutoOnOffTask extends AsyncTask<Void, Integer, Boolean> {
        private Context context  ;

        public AutoOnOffTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... _do) {
            // try-with-resources closes the input stream, the output stream and the socket in that
            // order on every exit, including the early FALSE return.
            try (Socket socket = new Socket()) {
                SendUtil.connect( socket );
                try (OutputStream sockOut = socket.getOutputStream()) {
                    try (InputStream sockIn = socket.getInputStream()) {
                        /**check*/
                        if (!CardInfo.checkK(sockIn, sockOut, null))
                            return Boolean.FALSE;

                        // Read here, after set() has filled it on the main thread before
                        // execute().
                        DisplayConfig config = App.screen.getDisplayConfig( );


                        // Both stored times must parse as HH:mm:ss; a ParseException lands in the
                        // catch below and the task returns FALSE.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

                        Calendar cOn = Calendar.getInstance();
                        cOn.setTime(simpleDateFormat.parse(config.openScreenTime.time.time));

                        Calendar cOf = Calendar.getInstance();
                        cOf.setTime(simpleDateFormat.parse(config.closeScreenTime.time.time));

                        // One comma-separated command: an N section for open and an F section for
                        // close. Each section carries the enable flag and the unpadded hour,
                        // minute and second; the other fields are fixed. For example, open enabled
                        // at 08:30:00 gives a section beginning "N1-" and ending "-8-30-0". Close
                        // disabled at 22:00:00 gives "F0-" … "-22-0-0".
                        String msg = String.format("N%d-0-0-0-1-1-1-1-1-1-1-1-1-1-2000-01-01-%d-%d-%d,"+
                                "F%d-0-0-0-1-1-1-1-1-1-1-1-1-1-2000-01-01-%d-%d-%d",
                                boolToInt(config.enAutoOpenScreen),
                                cOn.get( Calendar.HOUR_OF_DAY ), cOn.get(Calendar.MINUTE ), cOn.get( Calendar.SECOND ),
                                boolToInt(config.enAutoCloseScreen),
                                cOf.get( Calendar.HOUR_OF_DAY ), cOf.get(Calendar.MINUTE ), cOf.get( Calendar.SECOND ));

                        // The save request is sent only after the DISPLAY_SET reply has been
                        // received.
                        SendUtil.sendMsg(sockOut, SendUtil.buildMsg(AppJNI.ProtocolType.DISPLAY_SET, msg));
                        SendUtil.recvMsg(sockIn, AppJNI.ProtocolType.DISPLAY_SET, true);

                        SendUtil.sendMsg(sockOut, SendUtil.buildMsg(AppJNI.ProtocolType.DISPLAY_SAVE, "SAVE_DISPLAY_PARA"));
                        SendUtil.recvMsg(sockIn, AppJNI.ProtocolType.DISPLAY_SAVE, true);

                    }
                }
            } catch (Exception e) {
                log.e( e );
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        /**
         * Shows success or failure through the context given to the constructor, not this
         * activity, and calls finish() again on success.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // Show Toast
            ToastCompat.makeText(context,
                    result ? R.string.send_command_success : R.string.send_err, Toast.LENGTH_SHORT).show();
            if(result)
            finish();
        }

         int boolToInt(boolean b){
            return b ? 1 : 0;
        }
    }

    /**
     * Pads one-digit values with a leading zero: 7 gives "07" and 12 gives "12".
     */
    public static String format (int n){
        String num = String.valueOf(n);
        if (n < 10) {
            return "0" + num;
        } else {
            return num;
        }
    }


    /**
     * 时间控件
     */
    public static class TimePickerFragment extends androidx.fragment.app.DialogFragment implements MyTimePickerDialog.OnTimeSetListener {
        /**
         * The field of the hosting activity that the chosen time is written back to; its id is
         * kept in the arguments, so a re-created fragment finds it in the re-created activity.
         */
        private TextView textView;

        /**
         * Needed when the framework re-creates the fragment. textView then stays null until
         * onCreateDialog looks it up by the stored id.
         */
        public TimePickerFragment() {
        }

        public TimePickerFragment(TextView textView) {
            this.textView = textView;
            Bundle args = new Bundle();
            args.putInt("textViewId", textView.getId());
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (textView == null) {
                textView = requireActivity().findViewById(requireArguments().getInt("textViewId"));
            }
            // The picker opens at the time already in the field. If that text does not parse as
            // HH:mm:ss, the calendar keeps the current time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(simpleDateFormat.parse(textView.getText().toString()));
            } catch (Exception e) {
                // do nothing

            }
            return new MyTimePickerDialog(getActivity(), this,
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND),
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute, int second) {
            // Writes the time back zero-padded, so 9, 5, 0 gives "09:05:00", the form that
            // onCreateDialog and AutoOnOffTask parse.
            textView.setText(format(hour) + ":" + format(minute) + ":" + format(second));
        }
    }

}
