/*
 * Each test opens MainActivity, lays out the program list and taps the settings of row 0, which
 * opens ProgramConfigActivity for the current program. Each change goes through a sub-page that a
 * config row opens, and the test returns to config afterwards. It then checks the program's Border
 * or PlayControl and the saved project JSON. pick and setTime wrap the selector and date-picker
 * pages, so each test reads as a short sequence of choices.
 */
package com.soldanor.led.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanor.led.R;
import com.soldanor.led.Ui;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Border;
import com.soldanor.led.bean.json.PlayControl;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.util.JsonDeal;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Program settings (ProgramConfigActivity, from the program list): the border and the play mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramConfigTest {
    MainActivity main;
    ProgramConfigActivity config;
    Program program;

    @Before
    public void setUp() throws Exception {
        main = Ui.start();
        ListView list = main.findViewById(R.id.programFragment).findViewById(R.id.listView);
        // Without a layout pass the ListView has no child rows, so it is measured and laid out at
        // 400 by 1000.
        list.measure(0, 0);
        list.layout(0, 0, 400, 1000);
        list.getChildAt(0).findViewById(R.id.tv_programset).performClick();
        config = Ui.opened(main, ProgramConfigActivity.class);
        // The program under test is the current one, whose row settings were just opened.
        program = main.currentProgram();
    }

    /**
     * Taps a row of config, picks position in the list it opens.
     */
    void pick(int row, int position) throws Exception {
        Ui.tap(config.findViewById(row));
        ArrayListSelectorActivity selector = Ui.opened(config, ArrayListSelectorActivity.class);
        ListView list = selector.findViewById(R.id.listview);
        Ui.clickItem(list, position);
        // Returning to config delivers the chosen position before the next row is tapped.
        Ui.back(config, selector);
    }

    @Test
    public void theProgramBorder() throws Exception {
        // Tapping the switch enables the border, as the next assertion checks.
        Ui.tap(config.findViewById(R.id.onoff_now));
        Border border = program.waterEdging;
        assertTrue(border.enabled());
        pick(R.id.layout_border_type, 1);
        pick(R.id.layout_border_direction, 1);
        // Speed position 4 is stored as speed 5, as the assertions below show.
        pick(R.id.layout_border_speed, 4);
        Ui.tap(config.findViewById(R.id.tb_flicker));

        // Type position 1 selected the down_1.bmp picture, and direction position 1 selected the
        // backward mode.
        assertTrue(border.getPictureDownContent().endsWith("down_1.bmp"));
        assertEquals("backward", border.getMode());
        assertEquals(5, border.getSpeed());
        assertTrue(border.getFlicker());
        String saved = JsonDeal.file2Json(App.screenPath()).getAsJsonArray("programDescribe").get(0)
                .getAsJsonObject().getAsJsonObject("waterEdging").toString();
        // The saved waterEdging of program 0 must show the same mode, speed and picture.
        assertTrue(saved, saved.contains("\"mode\":\"backward\"") && saved.contains("\"speed\":5") && saved.contains("down_1.bmp"));

        // the preview shows it: border style 1 is green, around the program
        View preview = main.findViewById(R.id.father);
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shot));
        // The preview's top-left pixel lies on the border, so its colour shows that green style 1
        // is drawn.
        int corner = shot.getPixel(0, 0);
        assertTrue(Color.green(corner) > 150 && Color.red(corner) < 50);
        // The first area starts at or beyond the border's size, so the border does not cover it.
        assertTrue(program.areas().get(0).coordX >= border.size());
    }

    @Test
    public void playForAFixedLength() throws Exception {
        Ui.tap(config.findViewById(R.id.rb_fixed_length_play));
        TimeLongActivity timeLong = Ui.opened(config, TimeLongActivity.class);
        NumberPicker minutes = timeLong.findViewById(R.id.minuteicker);
        minutes.setValue(2);
        // onValueChange is called by hand after setValue, with old value 0, so the activity sees
        // the change the way a scroll would deliver it.
        timeLong.onValueChange(minutes, 0, 2);
        Ui.tap(timeLong.findViewById(R.id.btn_sure));
        assertTrue(program.getPlayControl().isModeFixLength());
        // Reduces getTimeLong to its minutes field: 2 minutes as 120 seconds gives 120 % 3600 / 60
        // = 2.
        assertEquals(2, program.getPlayControl().getTimeLong() % 3600 / 60);
        // back on the settings, the play control shows the new mode
        Ui.back(config, timeLong);
        TextView shown = config.findViewById(R.id.tv_border_playcontrol);
        // After returning, the summary text on config must equal the program's time mode.
        assertEquals(program.getPlayControl().getTimeMode(), shown.getText().toString());

        Ui.tap(config.findViewById(R.id.rb_order_of_play));
        assertTrue(program.getPlayControl().isModeSequence());
        // Choosing sequence play must also reach the saved JSON as its timeMode.
        assertTrue(JsonDeal.file2Json(App.screenPath()).toString().contains("\"timeMode\":\"" + PlayControl.MODE_SEQUENCE));
    }

    /**
     * Sets the start or end of a timed play to the given year, now for the rest.
     */
    void setTime(TimerPlayActivity timer, int row, int year) throws Exception {
        setTime(timer, row, year, 0, 0);
    }

    /**
     * Also scrolls the day, then the month, when they are not 0.
     */
    void setTime(TimerPlayActivity timer, int row, int year, int month, int day) throws Exception {
        Ui.tap(timer.findViewById(row));
        TimePlaySclectActivity select = Ui.opened(timer, TimePlaySclectActivity.class);
        // Pairs are applied in the listed order: year, then day, then month.
        int[][] picks = {{R.id.yearpicker, year}, {R.id.daypicker, day}, {R.id.monthpicker, month}};
        for (int[] pick : picks) {
            // A 0 skips that picker and leaves it at its current value.
            if (pick[1] == 0)
                continue;
            NumberPicker picker = select.findViewById(pick[0]);
            int old = picker.getValue();
            picker.setValue(pick[1]);
            // Passing the old value lets the activity react as it would to a real scroll.
            select.onValueChange(picker, old, pick[1]);
        }
        Ui.tap(select.findViewById(R.id.btn_sure));
        // Idling lets the result reach TimerPlayActivity before the next step.
        com.soldanor.led.Ui.idle();
    }

    @Test
    public void playAtSetTimesAndDays() throws Exception {
        Ui.tap(config.findViewById(R.id.rb_timing_play));
        TimerPlayActivity timer = Ui.opened(config, TimerPlayActivity.class);
        // 31 February is lowered to the month's last day
        setTime(timer, R.id.tv_poweron_time, 2030, 2, 31);
        // An end year of 2020 lies before the start year of 2030.
        setTime(timer, R.id.tv_poweroff_time, 2020);
        Ui.tap(timer.findViewById(R.id.tv_7));
        Ui.tap(timer.findViewById(R.id.btn_sure));
        // the end before the start is refused
        assertEquals(main.getString(R.string.time_end_must_later), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the page open so another end time can be set.
        assertTrue(!timer.isFinishing());

        setTime(timer, R.id.tv_poweroff_time, 2031);
        Ui.tap(timer.findViewById(R.id.btn_sure));
        PlayControl play = program.getPlayControl();
        assertTrue(play.isModeFixDate());
        // A start in 2030 with month 2 and day 31 is saved as 2030-02-28, since 2030 is not a leap
        // year.
        assertEquals("2030-02-28", play.getBeginTime().getDate());
        assertTrue(play.getEndTime().getDate().startsWith("2031-"));
        // After tv_7 is tapped the week string is 0111111, and the saved JSON holds the same
        // value.
        assertEquals("0111111", play.getBeginTime().getWeek());
        assertTrue(JsonDeal.file2Json(App.screenPath()).toString().contains("\"week\":\"0111111\""));
    }
}
