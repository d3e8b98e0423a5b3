/*
 * Drives the tabs that edit the selected area as a user would, through the Ui helpers, and checks
 * each edit on the area object and in the saved project. setUp launches the app afresh for every
 * test. select swaps in a new calendar, clock or slide area, and page brings one tab's fragment
 * into view. Child screens are opened with Ui.opened and their results fed to main with Ui.back,
 * and pickColor works the colour dialog that a button opens.
 */
package com.soldanor.led.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.soldanor.led.R;
import com.soldanor.led.Ui;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.SlideArea;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.bean.json.text.TextArea;
import com.soldanor.led.util.JsonDeal;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The tabs under the preview that edit the selected area: text, calendar, clock, image, border
 * and position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaEditorTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Ui.start();
    }

    /**
     * The page of pager at index, brought into view.
     */
    View page(ViewPager pager, int index) {
        // Without smooth scrolling the pager switches at once, and idling lets the page's fragment
        // create its view; requireView throws if it has none.
        pager.setCurrentItem(index, false);
        Ui.idle();
        Fragment fragment = ((MainActivity.AreaFragmentPagerAdapter) pager.getAdapter()).fragments.get(index);
        return fragment.requireView();
    }

    /**
     * Selects a new area, as if added from the add menu.
     */
    <T extends Area> T select(T area) {
        // The area is already built on the current program. It is made current, and the looper is
        // idled so anything the selection posts has run before a tab is read.
        main.updateCurrentProgram();
        main.setCurrentArea(area);
        Ui.idle();
        return area;
    }

    /**
     * In the colour picker host shows, taps preset index and Select.
     */
    static void pickColor(FragmentActivity host, int index) {
        Ui.idle();
        // The first GridView in the latest dialog is the preset grid. getView builds a fresh item
        // view for index, its ColorPanelView is clicked, and BUTTON_POSITIVE then confirms.
        GridView presets = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        View item = presets.getAdapter().getView(index, null, presets);
        Ui.find(item, ColorPanelView.class).performClick();
        Ui.press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A text edit round trip: the edit screen's changes return to the area through Ui.back, then
     * font, effect and speed are set from the tab, and the project must hold them.
     */
    @Test
    public void editText() throws Exception {
        TextArea text = main.currentTextArea();
        View tab = page(main.textFragmentPager, 0);

        Ui.tap(tab.findViewById(R.id.edit));
        TextEditActivity edit = Ui.opened(main, TextEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_content)).setText("Hello");
        Ui.tap(edit.findViewById(R.id.tv_bold));
        Ui.tap(edit.findViewById(R.id.btn_middle));
        // The size is read before the tap, so the test asserts one step up from whatever the
        // default is.
        int size = text.getExtra_fontsize();
        Ui.tap(edit.findViewById(R.id.font_size_increase));
        Ui.tap(edit.findViewById(R.id.fgColor));
        // Preset 1 is expected to come back as 0xff00ff00 on the area.
        pickColor(edit, 1);
        Ui.tap(edit.findViewById(R.id.back));
        Ui.back(main, edit);
        assertEquals("Hello", text.getTextForEdit().toString());
        assertEquals(1, text.getExtra_font_bold());
        assertEquals("center", text.getExtra_marginstyle());
        assertEquals(size + 1, text.getExtra_fontsize());
        assertEquals(0xff00ff00, text.getExtra_fontcolor());

        Ui.tap(tab.findViewById(R.id.font_family));
        FontSelectActivity fonts = Ui.opened(main, FontSelectActivity.class);
        // Row 3 of the font list is expected to be monospace.
        Ui.clickItem(fonts.findViewById(android.R.id.list), 3);
        Ui.back(main, fonts);
        assertEquals("monospace", text.getExtra_fontfamily());
        // Bold set on the edit screen is kept, so the paint must hold the very typeface that
        // Typeface.create gives for monospace bold.
        assertSame(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), text.textPaint.getTypeface());

        Ui.tap(tab.findViewById(R.id.fade_type));
        ImagePickerActivity effects = Ui.opened(main, ImagePickerActivity.class);
        // The same index, 2, picks both the core value in App.fadeTypeCoreValues and the label
        // from R.array.fade_types shown on the button.
        Ui.clickItem(effects.findViewById(R.id.images), 2);
        Ui.back(main, effects);
        assertEquals(App.fadeTypeCoreValues[2], text.getExtra_entermode());
        assertEquals(main.getResources().getStringArray(R.array.fade_types)[2],
                ((Button) tab.findViewById(R.id.fade_type)).getText().toString());

        int speed = text.getExtra_speed();
        Ui.tap(tab.findViewById(R.id.fade_speed_increase));
        assertEquals(speed + 1, text.getExtra_speed());

        String json = Ui.project();
        // The searched text has a space after the colon, so it only matches the project file as
        // written with that spacing.
        assertTrue(json, json.contains("Hello") && json.contains("\"extra_fontfamily\": \"monospace\""));
    }

    /**
     * Turning rotation on forces effect 4 onto both the area and the button. The label is then put
     * back by hand to stand for a user's choice, and turning rotation off must leave it.
     */
    @Test
    public void rotationSetsItsEffectAndOffKeepsTheChosenOne() throws Exception {
        TextArea text = main.currentTextArea();
        View tab = page(main.textFragmentPager, 0);
        Button effect = tab.findViewById(R.id.fade_type);
        String before = effect.getText().toString();
        Ui.tap(tab.findViewById(R.id.rotate));
        assertTrue(text.isExtra_rotatetxt());
        assertEquals(App.fadeTypeCoreValues[4], text.getExtra_entermode());
        assertEquals(main.getResources().getStringArray(R.array.fade_types)[4], effect.getText().toString());
        effect.setText(before);
        Ui.tap(tab.findViewById(R.id.rotate));
        assertFalse(text.isExtra_rotatetxt());
        assertEquals(before, effect.getText().toString());
    }

    /**
     * Taps row in a calendar style screen.
     */
    void calendarStyle(View tab, int layout, Class<? extends BaseActivity> screen, int row) throws Exception {
        Ui.tap(tab.findViewById(layout));
        BaseActivity styles = Ui.opened(main, screen);
        ListView list = styles.findViewById(R.id.listview);
        // This clicks a fresh view built for the row rather than making an item click on the list,
        // so the row view's own click listener must do the work.
        list.getAdapter().getView(row, null, list).performClick();
        Ui.idle();
        // This consumes the recorded start of the style screen, since Ui.opened only peeks and
        // would otherwise see that start again.
        shadowOf(main).getNextStartedActivity();
    }

    /**
     * Date row 3, week row 0 and time row 3 are expected to give YYYY#MM#DD#, english and HH#MM#;
     * date row 4 then turns the date off. Preset 0 is expected as 0xffff0000.
     */
    @Test
    public void editCalendar() throws Exception {
        CalendarArea calendar = select(new CalendarArea(main.currentProgram()));
        View tab = page(main.calendarFragmentPager, 0);
        calendarStyle(tab, R.id.layout_date, CalendarDateSelectActivity.class, 3);
        calendarStyle(tab, R.id.layout_week, CalendarWeekSelectActivity.class, 0);
        calendarStyle(tab, R.id.layout_time, CalendarTimeSelectActivity.class, 3);
        Ui.tap(tab.findViewById(R.id.singleLine));
        Ui.tap(tab.findViewById(R.id.tv_fontcolor));
        pickColor(main, 0);

        assertEquals("YYYY#MM#DD#", calendar.getAreaDescribe().getDateStyle());
        assertEquals("english", calendar.getAreaDescribe().getWeekStyle());
        assertEquals("HH#MM#", calendar.getAreaDescribe().getTimeStyle());
        assertTrue(calendar.areaDescribe.singleLine);
        assertEquals(0xffff0000, calendar.getExtra_fontcolor());

        calendarStyle(tab, R.id.layout_date, CalendarDateSelectActivity.class, 4);
        assertFalse(calendar.getAreaDescribe().isShowDate());
        String json = Ui.project();
        assertTrue(json, json.contains("\"timeStyle\": \"HH#MM#\"") && json.contains("\"showDate\": false"));
    }

    /**
     * Spinner position 7 is expected to set an hour-hand size of 7, and preset 2 the colour
     * 0xff0000ff, both saved in the project.
     */
    @Test
    public void editClock() throws Exception {
        ClockArea clock = select(new ClockArea(main.currentProgram()));
        View tab = page(main.clockFragmentPager, 0);
        Spinner hourHand = tab.findViewById(R.id.hand_hour_size);
        // A touch on the spinner comes first, as a user's tap on it would, before the selection is
        // set in code.
        Ui.touch(hourHand, MotionEvent.ACTION_DOWN, 1, 1);
        hourHand.setSelection(7);
        Ui.idle();
        Ui.tap(tab.findViewById(R.id.sp_color));
        pickColor(main, 2);

        assertEquals(7, clock.extra_size_hand_hour);
        assertEquals(0xff0000ff, clock.extra_color);
        assertTrue(Ui.project().contains("\"extra_size_hand_hour\": 7"));
    }

    static void writeGif(File file) throws Exception {
        // 1x1, two frames (colour 0, then colour 1), 100 ms each
        byte[] head = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 255, 0, 0, 0, 0, (byte) 255};
        // Writes the head, then one frame block for each of the two codes, then ';' as the last
        // byte.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head);
            for (byte code : new byte[]{0x44, 0x4C}) {
                out.write(new byte[]{0x21, (byte) 0xF9, 4, 4, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, code, 1, 0});
            }
            out.write(';');
        }
    }

    /**
     * Lays the thumbnails out and taps the one at index, which selects or deselects it.
     */
    static void tapThumbnail(RecyclerView thumbs, int index) {
        // The list is laid out by hand at 600 by 100 px so each thumbnail is a child with bounds
        // to aim at; getChildAt(index) counts only laid-out children.
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 600, 100);
        View thumb = thumbs.getChildAt(index);
        float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getHeight() / 2f;
        // A down and an up at one point make a tap, which the selection tracker toggles. y uses
        // the height alone because the row starts at top 0.
        Ui.touch(thumbs, MotionEvent.ACTION_DOWN, x, y);
        Ui.touch(thumbs, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Two picked files become two items. Moving, scaling, mirroring and deleting then act on the
     * selected thumbnails or, with none selected, on the page shown, and the effect list sets the
     * area's enter mode.
     */
    @Test
    public void editImages() throws Exception {
        SlideArea slide = select(new SlideArea(main.currentProgram()));
        View tab = page(main.slideFragmentPager, 0);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        // down_0.bmp exists once start has unpacked the borders, so a bitmap and a two-frame GIF
        // are waiting in Pictures for the picker.
        Files.copy(Paths.get(App.bordersDir, "down_0.bmp"), new File(pictures, "a.bmp").toPath());
        writeGif(new File(pictures, "b.gif"));

        Ui.tap(tab.findViewById(R.id.add));
        MatisseActivity picker = Ui.opened(main, MatisseActivity.class);
        ListView files = picker.findViewById(android.R.id.list);
        for (int i = 0; i < 2; i++) Ui.clickItem(files, i);
        // The first Button in the picker's window is taken as its confirm button.
        Ui.find(picker.getWindow().getDecorView(), Button.class).performClick();
        Ui.back(main, picker);
        assertEquals(2, slide.items.size());

        // both thumbnails selected: the first can't move left, so neither moves
        RecyclerView thumbs = tab.findViewById(R.id.images);
        List<SlideArea.Item> order = new ArrayList<>(slide.items);
        tapThumbnail(thumbs, 0);
        tapThumbnail(thumbs, 1);
        Ui.tap(tab.findViewById(R.id.left));
        assertEquals(order, slide.items);
        tapThumbnail(thumbs, 0);
        tapThumbnail(thumbs, 1);

        // with no thumbnail selected, the buttons act on the page shown
        Ui.tap(tab.findViewById(R.id.scale));
        Ui.tap(tab.findViewById(R.id.mirror));
        // One scale tap leaves 1, the index of CENTER_INSIDE in PictureFuse.SCALE_TYPES.
        assertEquals(1, slide.items.get(0).scale);
        assertTrue(slide.items.get(0).mirror);

        // a tapped thumbnail is selected; delete removes it
        tapThumbnail(thumbs, 1);
        SlideArea.Item first = slide.items.get(0);
        Ui.tap(tab.findViewById(R.id.del));
        assertEquals(1, slide.items.size());
        assertEquals(first, slide.items.get(0));

        Ui.tap(tab.findViewById(R.id.fade_type));
        BaseStringListActivity effects = Ui.opened(main, BaseStringListActivity.class);
        Ui.clickItem(effects.findViewById(android.R.id.list), 2);
        Ui.back(main, effects);
        assertEquals(App.fadeTypeCoreValues[2], slide.extra_entermode);
        assertTrue(Ui.project().contains(new File(first.src).getName()));

        // an animated image becomes one page a frame
        SlideArea.Item gif = new SlideArea.Item();
        gif.src = new File(pictures, "b.gif").getPath();
        slide.items.add(gif);
        // build turns the items into pages: one from the kept item and two from the GIF's frames
        // make 3. Index 2, the GIF's second frame, has its content written as a file.
        slide.build(main, null);
        assertEquals(3, slide.getFuses().size());
        assertTrue(new File(slide.getFuses().get(2).content).isFile());
    }

    /**
     * The border tab (page 1) switches the border on and sets direction row 2, expected as static.
     * In expert mode, the position tab (page 2) sets the area's size and place from its fields.
     */
    @Test
    public void borderAndPositionOfAnArea() throws Exception {
        Area area = main.currentArea();
        View border = page(main.textFragmentPager, 1);
        Ui.tap(border.findViewById(R.id.onoff_now));
        assertTrue(area.border().enabled());
        Ui.tap(border.findViewById(R.id.border_direction));
        ArrayListSelectorActivity directions = Ui.opened(main, ArrayListSelectorActivity.class);
        Ui.clickItem(directions.findViewById(R.id.listview), 2);
        Ui.back(main, directions);
        assertEquals("static", area.border().getMode());

        App.setOpMode(App.OP_MODE_EXPERT);
        // setOpMode applies the expert mode just set on App before page 2 is brought into view.
        main.setOpMode();
        View position = page(main.textFragmentPager, 2);
        int width = area.coordWidth;
        ((EditText) position.findViewById(R.id.et_w)).setText(String.valueOf(width - 20));
        ((EditText) position.findViewById(R.id.et_x)).setText(String.valueOf(area.coordX + 10));
        // y and height show beside x and width, and set the area too
        EditText y = position.findViewById(R.id.et_y), height = position.findViewById(R.id.et_h);
        assertTrue(y.getWidth() > 0 && height.getWidth() > 0);
        height.setText("16");
        y.setText("8");
        assertEquals(width - 20, area.coordWidth);
        assertEquals(8, area.coordY);
        // The JSON is parsed and re-serialized compactly, so here it has no space after colons,
        // unlike the text from Ui.project.
        String json = JsonDeal.file2Json(App.screenPath()).getAsJsonArray("programDescribe").get(0).getAsJsonObject()
                .getAsJsonArray("areaArray").get(0).toString();
        assertTrue(json, json.contains("\"coordWidth\":" + (width - 20)) && json.contains("\"mode\":\"static\"")
                && json.contains("\"coordY\":8") && json.contains("\"coordHeight\":16"));
    }
}
