/*
 * Edits the current program's border and play mode, writing each change straight into the shared
 * App.screen model. onCreate loads the program from MainActivity, fills the views through initData
 * before attaching listeners, and then wires up the switches, rows and radio buttons. The border
 * type, direction and speed rows open ArrayListSelectorActivity with a list of strings.
 * onActivityResult maps the returned position back onto the border and saves. The fixed-length
 * mode opens TimeLongActivity, and afterwards initData re-syncs the radio buttons from the model.
 */
package com.soldanor.led.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.Border;
import com.soldanor.led.bean.json.LedScreenConfig;
import com.soldanor.led.bean.json.PlayControl;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.util.ResStrMap;

import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

/**
 * 节目设置
 */
public class ProgramConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which selector returned; REQUEST_FIXED_TIME is
     * handled before the result code is checked.
     */
    private static final int REQUEST_TYPE=1;
    private static final int REQUEST_DIRECT=2;
    private static final int REQUEST_SPEED=3;
    private static final int REQUEST_FIXED_TIME=4;

    Switch able,
            flick;
    RelativeLayout typeLayout, directLayout, speedLayout;
    TextView type, direct, speed;

    TextView playControl;
    RadioButton sequence, fixedLength, specifiedTime;
    Program program;
    Border border;
    ResStrMap directionMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_config_activity_layout);
        program = MainActivity.obj.currentProgram();
        // When there is no current program the activity keeps its layout, but no view fields or
        // listeners are set up.
        if(program == null )return;
        border = program.waterEdging;

        able = findViewById(R.id.onoff_now);
        flick = findViewById(R.id.tb_flicker);

        typeLayout = findViewById(R.id.layout_border_type);
        directLayout = findViewById(R.id.layout_border_direction);
        speedLayout = findViewById(R.id.layout_border_speed);
        type = findViewById(R.id.tv_border_type);
        direct = findViewById(R.id.tv_border_direction);
        speed = findViewById(R.id.border_speed);

        playControl = findViewById(R.id.tv_border_playcontrol);
        sequence = findViewById(R.id.rb_order_of_play);
        fixedLength = findViewById(R.id.rb_fixed_length_play);
        specifiedTime = findViewById(R.id.rb_timing_play);

        directionMap = new ResStrMap(this, R.array.border_direction_keys, R.array.border_direction_value);

        // Runs before the listeners are attached, so setting the initial switch states does not
        // trigger the enable logic or a save.
        initData();

        able.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            LedScreenConfig config = App.screen.getLedScreenConfig();
            // Enabling is refused unless both screen dimensions exceed Area.MIN_SIZE by at least
            // 2. For example, a width of MIN_SIZE + 1 gives 1 < 2, so the switch is flipped back
            // off.
            if (isChecked && (config.width - Area.MIN_SIZE < 2 || config.height - Area.MIN_SIZE < 2)) {
                ToastCompat.makeText(this, R.string.screen_too_small, Toast.LENGTH_SHORT).show();
                able.setChecked(false);
                return;
            }
            border.enable(isChecked);
            if(isChecked)
            {
                // A newly enabled border always starts at bitmap index 0, which the type picker
                // lists first.
                border.setIndex(0);
                BitmapDrawable ground = new BitmapDrawable(getResources(), border.facadeBmp());
                type.setBackground(ground);
            }
            flick.setEnabled(isChecked);
            if (isChecked) {
                // Area rectangles are corrected only when the border is switched on, presumably so
                // they leave room for the border pixels.
                program.correctAreasRect();
            }
            MainActivity.obj.updateCurrentProgram();
        }));
        typeLayout.setOnClickListener(this);
        directLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        flick.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Flicker changes are ignored while the border is off, and the checkbox is disabled in
            // that state as well.
            if (!able.isChecked()) return;
            border.setFlicker(isChecked);
            App.saveScreen();
        });
        sequence.setOnClickListener(this);
        fixedLength.setOnClickListener(this);
        specifiedTime.setOnClickListener(this);
    }

    private void initData() {

        able.setChecked(border.enabled());
        BitmapDrawable ground = new BitmapDrawable(getResources(), border.facadeBmp());
        type.setBackground(ground);
        direct.setText(directionMap.getValue(border.getMode()));
        speed.setText(String.valueOf(border.getSpeed()));
        flick.setEnabled(border.enabled());
        flick.setChecked(border.getFlicker());
        PlayControl playControl = program.getPlayControl();
        this.playControl.setText(playControl.getTimeMode());
        // Exactly one radio button is checked for each known mode; if the mode matches none of the
        // three, the radio buttons keep their current state.
        if(playControl.isModeSequence())
        {
            sequence.setChecked(true);
            fixedLength.setChecked(false);
            specifiedTime.setChecked(false);
        }
        else if(playControl.isModeFixLength())
        {
            sequence.setChecked(false);
            fixedLength.setChecked(true);
            specifiedTime.setChecked(false);
        }
        else if(playControl.isModeFixDate())
        {
            sequence.setChecked(false);
            fixedLength.setChecked(false);
            specifiedTime.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_border_type:
                // The border rows do nothing while the border switch is off.
                if(!able.isChecked())return;
                ArrayList<String> key = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                // collect border bitmaps until one is missing or too large for the screen
                for (int i = 0; ; i++) {
                    String pt = App.bordersDir + Border.FACADE_DIRECTION + i + ".bmp";
                    Bitmap bitmap = BitmapFactory.decodeFile(pt);
                    LedScreenConfig config = App.screen.getLedScreenConfig();
                    // Listing stops at the first missing file or the first bitmap whose doubled
                    // height does not fit both screen dimensions minus MIN_SIZE, so larger indices
                    // are never offered. For example, with height 32 and MIN_SIZE m, a bitmap of
                    // height h is listed only while 2h ≤ 32 − m. Because the list runs from index
                    // 0 without gaps, the returned position equals the border index.
                    if (null == bitmap || config.width - Area.MIN_SIZE < bitmap.getHeight() * 2 || config.height - Area.MIN_SIZE < bitmap.getHeight() * 2)
                        break;
                    values.add(bitmap.getHeight() + "px");
                    key.add(pt);
                }
                Intent intent = new Intent(ProgramConfigActivity.this, ArrayListSelectorActivity.class);
                intent.putStringArrayListExtra("TAG_STRS", values);
                intent.putStringArrayListExtra("TAG_ICON_FILES", key);
                startActivityForResult(intent, REQUEST_TYPE);
                break;

            case R.id.layout_border_direction:
                if(!able.isChecked())return;
                // Value and key lists of the ResStrMap must stay index-aligned, because the
                // returned position indexes both lists.
                ArrayList<String> directs = new ArrayList<>(directionMap.getValueList());
                Intent directIntent = new Intent(ProgramConfigActivity.this, ArrayListSelectorActivity.class);
                directIntent.putStringArrayListExtra("TAG_STRS", directs);
                startActivityForResult(directIntent, REQUEST_DIRECT);
                break;

            case R.id.layout_border_speed:
                if(!able.isChecked())return;
                ArrayList<String> low = new ArrayList<>();
                // Offers speeds 1 to 20; list position p maps back to speed p + 1.
                for(int i=1; i<21;i++)
                {
                    low.add(String.valueOf(i));
                }
                Intent speedIntent = new Intent(ProgramConfigActivity.this, ArrayListSelectorActivity.class);
                speedIntent.putStringArrayListExtra("TAG_STRS", low);
                startActivityForResult(speedIntent, REQUEST_SPEED);
                break;

            case R.id.rb_order_of_play:
                fixedLength.setChecked(false);
                specifiedTime.setChecked(false);
                // Sequential play is stored as a freshly constructed PlayControl and saved at
                // once, with no further dialog.
                program.setPlayControl(new PlayControl());
                App.saveScreen();
                break;
            case R.id.rb_fixed_length_play:
                sequence.setChecked(false);
                specifiedTime.setChecked(false);
                Intent fixed = new Intent(ProgramConfigActivity.this, TimeLongActivity.class);
                startActivityForResult(fixed, REQUEST_FIXED_TIME);
                break;
            case R.id.rb_timing_play:
                sequence.setChecked(false);
                fixedLength.setChecked(false);
                Intent specified = new Intent(ProgramConfigActivity.this, TimerPlayActivity.class);
                // Started without a request code, so onActivityResult does not run for it and the
                // radio buttons are not re-synced when it returns.
                startActivity(specified);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FIXED_TIME) {
            // Confirmed or cancelled, show the program's current play control again.
            initData();
            return;
        }
        if (resultCode != RESULT_OK) return;
        switch (requestCode)
        {
            case REQUEST_DIRECT:
                // A missing TAG_POSITION falls back to position 0, which is the first direction.
                int selected_position = data.getIntExtra("TAG_POSITION", 0);
                direct.setText((CharSequence) directionMap.getValueList().get(selected_position));
                border.setMode((String) directionMap.getKeyList().get(selected_position));
                App.saveScreen();
                break;
            case REQUEST_SPEED:
                int speed_position = data.getIntExtra("TAG_POSITION", 0);
                // For example, position 4 from the list "1".."20" gives a speed of 5.
                int textValue=speed_position + 1;
                speed.setText(String.valueOf(textValue));
                border.setSpeed(textValue);
                App.saveScreen();
                break;
            case REQUEST_TYPE:

                int select_item = data.getIntExtra("TAG_POSITION", 0);
                border.setIndex(select_item);
                BitmapDrawable ground = new BitmapDrawable(getResources(), border.facadeBmp());
                type.setBackground(ground);
                // Only this case re-corrects the area rectangles, because the chosen bitmap can
                // change the border thickness.
                program.correctAreasRect();
                MainActivity.obj.updateCurrentProgram();
                break;
            default:
                break;
        }
    }


}
