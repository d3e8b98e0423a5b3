/*
 * Edits the fixed-date play window of the program returned by MainActivity.obj.currentProgram(): a
 * start date-time, an end date-time and a seven-day mask. initData copies the stored PlayControl
 * into two text views and seven checkboxes. While the screen is alive, the static handler lets
 * posted messages replace either time text. Tapping a time opens TimePlaySclectActivity. The
 * confirm button rebuilds a PlayControl from the views, refuses a start later than the end, stores
 * it on the program, persists with App.saveScreen() and closes.
 */
package com.soldanor.led.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.PlayControl;
import com.soldanor.led.util.TimeUtils;
import com.soldanor.led.util.log;

import me.drakeet.support.toast.ToastCompat;

/**
 * 定时播放
 *
 */
public class TimerPlayActivity extends BaseActivity implements View.OnClickListener {

    Button btn_sure;
    TextView tv_poweron_time;
    TextView tv_poweroff_time;
    /**
     * Day checkboxes: character 0 of the week mask maps to tv_7, and characters 1 to 6 map to tv_1
     * to tv_6, in both initData and the confirm handler.
     */
    CheckBox tv_1;
    CheckBox tv_2;
    CheckBox tv_3;
    CheckBox tv_4;
    CheckBox tv_5;
    CheckBox tv_6;
    CheckBox tv_7;

    RelativeLayout rl_1;
    RelativeLayout rl_2;
    RelativeLayout rl_3;
    RelativeLayout rl_4;
    RelativeLayout rl_5;
    RelativeLayout rl_6;
    RelativeLayout rl_7;


    /**
     * Static so that messages can be posted to this screen from outside the instance; it holds the
     * handler of the most recently created screen.
     */
    public static Handler handler;

    private Handler ownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timerplay);
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        tv_poweron_time = findViewById(R.id.tv_poweron_time);
        tv_poweroff_time = findViewById(R.id.tv_poweroff_time);
        tv_poweron_time.setOnClickListener(this);
        tv_poweroff_time.setOnClickListener(this);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);

        rl_1 = findViewById(R.id.layout1);
        rl_2 = findViewById(R.id.layout2);
        rl_3 = findViewById(R.id.layout3);
        rl_4 = findViewById(R.id.layout4);
        rl_5 = findViewById(R.id.layout5);
        rl_6 = findViewById(R.id.layout6);
        rl_7 = findViewById(R.id.layout7);

        initData();

        initHandler(this);
    }

    private void initHandler(Context context) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A message with what 1 sets the end text and one with what -1 sets the start
                // text; msg.obj is shown through String.valueOf, so a null obj appears as "null".
                switch (msg.what) {
                    case 1:
                        tv_poweroff_time.setText(String.valueOf(msg.obj));
                        break;
                    case -1:
                        tv_poweron_time.setText(String.valueOf(msg.obj));
                        break;
                }
                super.handleMessage(msg);
            }
        };
        ownHandler = handler;
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so none reach a destroyed screen. The static field is
        // cleared only while it still refers to this instance's handler, so the handler of a newer
        // screen survives.
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }

    private void initData() {
        try {
            // Any failure, such as having no current program or a week string shorter than seven
            // characters, is logged and leaves the views as the layout set them.
            PlayControl playControl = MainActivity.obj.currentProgram().getPlayControl();
            String week = playControl.getBeginTime().getWeek();
            // A mask of "0111110" checks tv_1 to tv_5 and leaves tv_6 and tv_7 clear.
            tv_7.setChecked(week.charAt(0) == '1');
            tv_1.setChecked(week.charAt(1) == '1');
            tv_2.setChecked(week.charAt(2) == '1');
            tv_3.setChecked(week.charAt(3) == '1');
            tv_4.setChecked(week.charAt(4) == '1');
            tv_5.setChecked(week.charAt(5) == '1');
            tv_6.setChecked(week.charAt(6) == '1');

            // Each view holds the date and the time separated by one space; onClick splits on that
            // space to read them back.
            tv_poweron_time.setText(playControl.getBeginTime().getDate() + " " + playControl.getBeginTime().getTime());
            tv_poweroff_time.setText(playControl.getEndTime().getDate() + " " + playControl.getEndTime().getTime());
        } catch (Exception e) {
            log.e(e);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                PlayControl playControl = new PlayControl();
                playControl.setTimeMode("fixDate");
                String onTime = tv_poweron_time.getText().toString();
                String offTime = tv_poweroff_time.getText().toString();
                String[] on = onTime.split(" ");
                String[] off = offTime.split(" ");
                playControl.getBeginTime().setDate(on[0]);
                playControl.getBeginTime().setTime(on[1]);
                playControl.getEndTime().setDate(off[0]);
                playControl.getEndTime().setTime(off[1]);

                // Date and time are joined with '-' and passed to TimeUtils.dataOne. The order
                // check runs only when both results are non-null, so a null from that method skips
                // it.
                onTime = on[0] + "-" + on[1];
                offTime = off[0] + "-" + off[1];
                onTime = TimeUtils.dataOne(onTime);
                offTime = TimeUtils.dataOne(offTime);

                if (onTime != null && offTime != null) {
                    // A start later than the end is refused with a toast and nothing is saved;
                    // equal values pass.
                    if (Long.valueOf(onTime) > Long.valueOf(offTime)) {
                        ToastCompat.makeText(TimerPlayActivity.this,R.string.time_end_must_later, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Rebuilt in the order initData reads it, tv_7 first and then tv_1 to tv_6, and
                // the same mask is written to both the begin time and the end time.
                StringBuilder weekTemp = new StringBuilder();
                weekTemp.append(this.tv_7.isChecked() ? '1' : '0');
                weekTemp.append(this.tv_1.isChecked() ? '1' : '0');
                weekTemp.append(this.tv_2.isChecked() ? '1' : '0');
                weekTemp.append(this.tv_3.isChecked() ? '1' : '0');
                weekTemp.append(this.tv_4.isChecked() ? '1' : '0');
                weekTemp.append(this.tv_5.isChecked() ? '1' : '0');
                weekTemp.append(this.tv_6.isChecked() ? '1' : '0');
                playControl.getBeginTime().setWeek(weekTemp.toString());
                playControl.getEndTime().setWeek(weekTemp.toString());
                MainActivity.obj.currentProgram().setPlayControl(playControl);
                App.saveScreen();
                finish();

                break;
            case R.id.tv_poweron_time:
                // Tagged "start" here and "end" below; no activity result is read, so the text
                // views change only through the static handler.
                Intent intent1 = new Intent(this, TimePlaySclectActivity.class);
                intent1.putExtra("tag", "start");
                startActivity(intent1);
                break;
            case R.id.tv_poweroff_time:
                Intent intent2 = new Intent(this, TimePlaySclectActivity.class);
                intent2.putExtra("tag", "end");
                startActivity(intent2);
                break;
        }
    }
}
