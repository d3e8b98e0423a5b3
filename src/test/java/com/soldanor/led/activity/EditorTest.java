/*
 * Each test starts MainActivity and drives the editor through taps, touch events, popup menus and
 * dialogs. It then checks both the in-memory programs and areas and what was saved to the project
 * JSON. The editor starts in lite mode; expert mode, reached by the password dialog or by setting
 * App's op mode and calling setOpMode, is what lets areas be added, resized and arranged. addArea
 * goes through the add button and a popup list, so it has an effect only in expert mode, as
 * liteModeAddsNothing shows.
 */
package com.soldanor.led.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.soldanor.led.R;
import com.soldanor.led.Ui;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.bean.json.SlideArea;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.bean.json.text.TextArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/**
 * The editor (MainActivity): areas, the preview, programs; every edit ends in the project JSON.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Ui.start();
    }

    /**
     * Tapping opMode opens a dialog with one text field; the password is typed there and accepted
     * with the positive button.
     */
    void enterPassword(String password) throws Exception {
        main.findViewById(R.id.opMode).performClick();
        Ui.idle();
        Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(password);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
    }

    void expert() {
        // Sets expert mode directly, skipping the password dialog; setOpMode makes the activity
        // apply it.
        App.setOpMode(App.OP_MODE_EXPERT);
        main.setOpMode();
    }

    /**
     * Add area, then the menu's item at position (text, image, calendar, clock).
     */
    void addArea(int position) throws Exception {
        Ui.tap(main.findViewById(R.id.addAreaLayout));
        // The menu is a ListView inside the latest popup window of App.obj, and its positions
        // follow the order text, image, calendar, clock.
        ListView menu = Ui.find(shadowOf(App.obj).getLatestPopupWindow().getContentView(), ListView.class);
        Ui.clickItem(menu, position);
        Ui.idle();
    }

    @Test
    public void theExpertPasswordOpensAddingEveryKindOfArea() throws Exception {
        // A wrong password leaves lite mode on; only 168 turns it off.
        enterPassword("1");
        assertTrue(App.isLite());
        enterPassword("168");
        assertFalse(App.isLite());

        // One area of each kind is added to the single starting area, giving 1 + 4 = 5, and the
        // last one added, a clock, is current.
        for (int item = 0; item < 4; item++) addArea(item);
        Program program = main.currentProgram();
        assertEquals(5, program.areas().size());
        assertTrue(main.currentArea() instanceof ClockArea);

        // the project, read again, holds the same areas
        App.readScreen();
        Class<?>[] kinds = {TextArea.class, TextArea.class, SlideArea.class, CalendarArea.class, ClockArea.class};
        for (int i = 0; i < kinds.length; i++)
            assertEquals(kinds[i], App.screen.programDescribe.get(0).areas().get(i).getClass());
    }

    @Test
    public void liteModeAddsNothing() throws Exception {
        Ui.tap(main.findViewById(R.id.addAreaLayout));
        // In lite mode the add button opens no popup at all.
        assertEquals(null, shadowOf(App.obj).getLatestPopupWindow());
        assertEquals(1, main.currentProgram().areas().size());
    }

    @Test
    public void deleteAnArea() throws Exception {
        expert();
        // Position 3 adds a clock; after it is deleted, the JSON must contain no watch key.
        addArea(3);
        Ui.tap(main.findViewById(R.id.delAreaLayout));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, main.currentProgram().areas().size());
        assertFalse(Ui.project().contains("\"watch\""));

        // with areas left after the delete, the first is selected and drawn in front of the others
        addArea(0);
        addArea(0);
        Ui.tap(main.findViewById(R.id.delAreaLayout));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Area first = main.currentProgram().areas().get(0);
        assertSame(first, main.currentArea());
        ViewGroup preview = (ViewGroup) first.view.getParent();
        // The last child of the preview is drawn on top, so the selected area ends up in front of
        // the others.
        assertSame(first.view, preview.getChildAt(preview.getChildCount() - 1));
    }

    @Test
    public void aTapKeepsTheAreaAndDraggingItsEdgeResizesIt() throws Exception {
        // at 400 % the preview stands partly off the phone; a tap, no drag, leaves the area as it is
        Area area = main.currentArea();
        View view = area.view;
        // A down and an up at the centre with no move between them is a tap, and the area must
        // keep 0,0,320,32.
        Ui.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        Ui.touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals("0,0,320,32", area.coordX + "," + area.coordY + "," + area.coordWidth + "," + area.coordHeight);

        expert();
        int zoom = main.getZoom();
        // The default zoom is 4, so one LED pixel spans four view pixels.
        assertEquals(4, zoom);
        // the left third of the area, dragged right by 10 LED pixels
        Ui.touch(view, MotionEvent.ACTION_DOWN, 2, view.getHeight() / 2f);
        Ui.touch(view, MotionEvent.ACTION_MOVE, 2 + 10 * zoom, view.getHeight() / 2f);
        Ui.touch(view, MotionEvent.ACTION_UP, 2 + 10 * zoom, view.getHeight() / 2f);
        // Moving the left edge by 40 view pixels at zoom 4 is 10 LED pixels: x goes from 0 to 10
        // and width from 320 to 310, so the right edge stays at 320.
        assertEquals(10, area.coordX);
        assertEquals(310, area.coordWidth);
        assertTrue(Ui.project().contains("\"coordX\": 10"));
    }

    @Test
    public void zoomInOutAndReset() throws Exception {
        // A single ACTION_DOWN is enough for each button; zoom goes 4 to 5, then back down twice
        // to 3, and reset returns it to 4.
        Ui.touch(main.findViewById(R.id.btn_big), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(5, main.getZoom());
        Ui.touch(main.findViewById(R.id.btn_small), MotionEvent.ACTION_DOWN, 1, 1);
        Ui.touch(main.findViewById(R.id.btn_small), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(3, main.getZoom());
        Ui.tap(main.findViewById(R.id.btn_reset));
        assertEquals(4, main.getZoom());
        // At zoom 4 the preview container is 320 × 4 = 1280 pixels wide.
        assertEquals(320 * 4, main.findViewById(R.id.father).getLayoutParams().width);
    }

    @Test
    public void pageThroughAnImageArea() throws Exception {
        expert();
        addArea(1);
        SlideArea slide = main.currentSlideArea();
        for (int i = 0; i < 3; i++) {
            // Three items using the border bitmaps down_0 to down_2 give the area three pages.
            SlideArea.Item item = new SlideArea.Item();
            item.src = App.bordersDir + "down_" + i + ".bmp";
            slide.items.add(item);
        }
        // The items were changed directly, so updateCurrentProgram is called for the view to take
        // them up.
        main.updateCurrentProgram();
        Ui.touch(main.findViewById(R.id.btn_next_page), MotionEvent.ACTION_DOWN, 1, 1);
        Ui.touch(main.findViewById(R.id.btn_next_page), MotionEvent.ACTION_DOWN, 1, 1);
        // Two next steps from page 0 reach index 2; one back step then returns to 1.
        assertEquals(2, slide.slideAreaView().getPageIndex());
        Ui.touch(main.findViewById(R.id.btn_last_page), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(1, slide.slideAreaView().getPageIndex());
    }

    @Test
    public void programsAddOpenStepAndDelete() throws Exception {
        View drawer = main.findViewById(R.id.programFragment);
        Ui.tap(drawer.findViewById(R.id.btn_addp));
        Ui.tap(drawer.findViewById(R.id.btn_addp));
        // Two adds on top of the starting program make three, and the newest one, at index 2,
        // becomes current.
        assertEquals(3, App.screen.programDescribe.size());
        assertEquals(2, main.currentProgramIndex);

        Ui.touch(main.findViewById(R.id.previous_program), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(1, main.currentProgramIndex);
        Ui.touch(main.findViewById(R.id.next_program), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(2, main.currentProgramIndex);

        ListView list = drawer.findViewById(R.id.listView);
        list.measure(0, 0);
        // The drawer's list is laid out by hand so that its rows exist as children to click.
        list.layout(0, 0, 400, 1000);
        list.getChildAt(1).performClick();
        Ui.idle();
        Program opened = main.currentProgram();
        assertSame(App.screen.programDescribe.get(1), opened);

        // deleting the program before the current one keeps the current one
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        Ui.idle();
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, App.screen.programDescribe.size());
        assertSame(opened, main.currentProgram());
        assertEquals(2, com.soldanor.led.util.JsonDeal.file2Json(App.screenPath()).getAsJsonArray("programDescribe").size());
    }

    @Test
    public void arrangeTwoAreasSideBySide() throws Exception {
        expert();
        addArea(0);
        Ui.tap(main.findViewById(R.id.btn_arrange));
        ArrangeActivity arrange = Ui.opened(main, ArrangeActivity.class);
        GridView modes = arrange.findViewById(R.id.modes);
        // Mode 1 of the grid is expected to place the two areas apart.
        Ui.clickItem(modes, 1);
        Ui.back(main, arrange);
        Area a = main.currentProgram().areas().get(0), b = main.currentProgram().areas().get(1);
        // The two areas must start at different points, and the first may no longer fill the whole
        // 320 by 32 screen.
        assertNotEquals(a.coordX + "," + a.coordY, b.coordX + "," + b.coordY);
        assertTrue(a.coordWidth < 320 || a.coordHeight < 32);
    }
}
