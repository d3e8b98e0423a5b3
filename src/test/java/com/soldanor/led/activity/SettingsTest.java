/*
 * Runs the settings hub and the screens it opens against a CardServer on port 18080, which is
 * opened before each test and closed after it. setUp starts the editor through Ui, joins the
 * "KLX_SIGN" network, switches App to expert mode and opens ConfigActivity from the editor's
 * Settings button. Each test taps through hub rows into a child screen with the Ui helpers, then
 * checks up to three places: App's in-memory screen and preferences, the project text from
 * Ui.project(), and what the CardServer recorded. Background work is awaited with Ui.waitFor. Some
 * actions end the hub, so tests open a new one through hub() or reopen() before going on.
 */
package com.soldanor.led.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ikovac.timepickerwithseconds.TimePicker;
import com.soldanor.led.R;
import com.soldanor.led.Ui;
import com.soldanor.led.app.App;
import com.soldanor.standin.CardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The settings hub (ConfigActivity, from the editor's Settings) and the screens it opens; what
 * talks to the card runs against the card stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * A new CardServer is made for each test, so changes a test makes to its info map or
     * displaySaved flag do not carry into the next test.
     */
    CardServer card;
    MainActivity main;
    ConfigActivity config;

    @Before
    public void setUp() throws Exception {
        card = new CardServer(18080);
        main = Ui.start();
        Ui.joinWifi("KLX_SIGN");
        // Expert mode is set in App and then applied to the editor with setOpMode;
        // liteAndExpertFromTheHub expects the hub to open offering a switch to lite, which depends
        // on this.
        App.setOpMode(App.OP_MODE_EXPERT);
        main.setOpMode();
        // Every test begins on this hub; tests that see it finish call hub() again for a new one.
        config = hub();
    }

    @After
    public void tearDown() throws Exception {
        card.close();
    }

    /**
     * Taps the editor's Settings button and returns the ConfigActivity that this tap opened, as
     * Ui.opened gets it from main.
     */
    ConfigActivity hub() throws Exception {
        Ui.tap(main.findViewById(R.id.btn_config));
        return Ui.opened(main, ConfigActivity.class);
    }

    /**
     * Only the latest toast is read, so a check made after several actions sees only the last
     * message.
     */
    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Picks position in the string list that row of from opens.
     */
    void pick(BaseActivity from, int row, int position) throws Exception {
        Ui.tap(from.findViewById(row));
        BaseStringListActivity list = Ui.opened(from, BaseStringListActivity.class);
        Ui.clickItem(list.findViewById(android.R.id.list), position);
        // Returns to from once the item is clicked, so the caller can go on working with the same
        // screen.
        Ui.back(from, list);
    }

    @Test
    public void screenParametersAreSavedAndSentToTheCard() throws Exception {
        Ui.tap(config.findViewById(R.id.para_layout));
        ScreenParamsActivity params = Ui.opened(config, ScreenParamsActivity.class);
        // The card info view becomes visible only after the screen has read the card, and edits
        // depend on that state (a locked card blocks them), so the test waits before any edit.
        Ui.waitFor(() -> params.findViewById(R.id.cardInfo).getVisibility() == View.VISIBLE);

        // Position 3 of the width list is 64. The change goes both to App.screen and, as ALL.scx,
        // to the card.
        pick(params, R.id.width_layout, 3);
        assertEquals(64, App.screen.ledScreenConfig.width);
        Ui.waitFor(() -> card.tmpFiles.containsKey("ALL.scx")
                && new String(card.tmpFiles.get("ALL.scx")).contains("ledScreenConfig.width=64"));
        assertEquals("1.0", card.tmpModel);
        pick(params, R.id.rgbLayout, 2);
        assertEquals("GRB", App.screen.ledScreenConfig.rgb);
        // Ui.project() is the saved project text, so this shows the colour order is written out as
        // well as kept in memory.
        assertTrue(Ui.project().contains("\"rgb\": \"GRB\""));

        // leaving with a new size fits the areas into it
        Ui.tap(params.findViewById(R.id.title_icon));
        // Leaving the screen fits the first area to the new width (coordWidth 64) and shows the
        // screen_size_changed toast.
        assertTrue(params.isFinishing());
        assertEquals(64, App.screen.programDescribe.get(0).areas().get(0).coordWidth);
        assertEquals(main.getString(R.string.screen_size_changed), toast());
    }

    @Test
    public void aLockedCardStopsEdits() throws Exception {
        // Sets info key 'l' to "1" on the card, which the parameters screen reads as a locked
        // card.
        card.info.put('l', "1");
        Ui.tap(config.findViewById(R.id.para_layout));
        ScreenParamsActivity params = Ui.opened(config, ScreenParamsActivity.class);
        Ui.waitFor(() -> params.findViewById(R.id.cardInfo).getVisibility() == View.VISIBLE);
        while (shadowOf(params).getNextStartedActivity() != null) ;
        // The loop above drains the activities already started, so the null check below sees only
        // what this tap would start.
        Ui.tap(params.findViewById(R.id.width_layout));
        assertEquals(main.getString(R.string.para_lock_prompt), toast());
        assertNull(shadowOf(params).getNextStartedActivity());
    }

    @Test
    public void chooseAndMatchTheModule() throws Exception {
        Ui.tap(config.findViewById(R.id.para_layout));
        ScreenParamsActivity params = Ui.opened(config, ScreenParamsActivity.class);
        Ui.tap(params.findViewById(R.id.module_layout));
        ModulesActivity modules = Ui.opened(params, ModulesActivity.class);
        ListView list = modules.findViewById(android.R.id.list);
        // Row 1 is labelled "P10 full colour" but stores model "P10-RGB", so the label and the
        // model name differ.
        assertEquals("P10 full colour", list.getAdapter().getItem(1));
        Ui.clickItem(list, 1);
        Ui.back(params, modules);
        assertEquals("P10-RGB", App.screen.ledScreenConfig.model);

        // match: the modules go to the card one after the other until the user stops
        Ui.tap(params.findViewById(R.id.module_layout));
        ModulesActivity match = Ui.opened(params, ModulesActivity.class);
        ListView rows = match.findViewById(android.R.id.list);
        // The first tap on button1 starts the match. The test waits until row 2 is checked, then a
        // second tap ends the match on that module, which becomes the model with a 16-entry line
        // map and is sent as ALL.scx.
        Ui.tap(match.findViewById(R.id.button1));
        Ui.waitFor(() -> rows.getCheckedItemPosition() == 2);
        Ui.tap(match.findViewById(R.id.button1));
        Ui.back(params, match);
        assertEquals("P10-scan-dot", App.screen.ledScreenConfig.model);
        assertEquals(16, App.screen.scanDotConfig.lineMap.length);
        assertTrue(card.tmpFiles.containsKey("ALL.scx"));

        // Back while a match runs keeps the module chosen before
        Ui.tap(params.findViewById(R.id.module_layout));
        ModulesActivity left = Ui.opened(params, ModulesActivity.class);
        ListView tried = left.findViewById(android.R.id.list);
        // Back is pressed while row 0 is checked, so if that row had been saved, the model check
        // below would fail.
        Ui.tap(left.findViewById(R.id.button1));
        Ui.waitFor(() -> tried.getCheckedItemPosition() == 0);
        left.onBackPressed();
        left.stop(); // as its onDestroy does
        Ui.back(params, left);
        assertEquals("P10-scan-dot", App.screen.ledScreenConfig.model);
    }

    @Test
    public void projectsNewOpenAndDelete() throws Exception {
        Ui.tap(config.findViewById(R.id.screens_layout));
        ScreensActivity screens = Ui.opened(config, ScreensActivity.class);
        // Path of the project open at the start; rows are later found by path through indexOf, so
        // the test does not depend on the list order.
        String first = App.screenPath();
        Ui.tap(screens.findViewById(R.id.add));
        // The name dialog gets "shop", and OK creates shop.json in App.screenDir and makes it the
        // current project.
        Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("shop");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        File shop = new File(App.screenDir, "shop.json");
        assertTrue(shop.isFile());
        assertEquals(shop.getPath(), App.screenPath());

        // open the first again
        screens = reopen();
        ListView list = screens.findViewById(R.id.screens);
        Ui.clickItem(list, indexOf(screens, first));
        Ui.tap(screens.findViewById(R.id.open));
        assertEquals(first, App.screenPath());

        // delete the other; the current one can't be checked
        screens = reopen();
        list = screens.findViewById(R.id.screens);
        // The current project is clicked first, which leaves it unchecked, so del removes only
        // shop.json and the first file remains.
        Ui.clickItem(list, indexOf(screens, first));
        Ui.clickItem(list, indexOf(screens, shop.getPath()));
        Ui.tap(screens.findViewById(R.id.del));
        assertFalse(shop.exists());
        assertTrue(new File(first).exists());
    }

    ScreensActivity reopen() throws Exception {
        config = hub();
        Ui.tap(config.findViewById(R.id.screens_layout));
        return Ui.opened(config, ScreensActivity.class);
    }

    /**
     * Scans the adapter, comparing each item to the path with equals. A path that is not found
     * fails the test, with the path as the message, instead of returning -1.
     */
    int indexOf(ScreensActivity screens, String path) {
        ListView list = screens.findViewById(R.id.screens);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(path)) return i;
        throw new AssertionError(path);
    }

    @Test
    public void cardWifiNameAndPassword() throws Exception {
        Ui.tap(config.findViewById(R.id.wifi_layout));
        WifiSetActivity wifi = Ui.opened(config, WifiSetActivity.class);
        EditText name = wifi.findViewById(R.id.et_wifi_name), password = wifi.findViewById(R.id.et_wifi_pass);
        // The card's name is shown as "SIGN", without the "KLX_" of the joined network; saving
        // "SHOP1" later gives the card "KLX_SHOP1".
        assertEquals("SIGN", name.getText().toString());
        // A two-letter name is rejected with resetwifinameerr, and a three-letter password with
        // resetwifipasserr.
        name.setText("AB");
        Ui.tap(wifi.findViewById(R.id.btn_sure));
        assertEquals(main.getString(R.string.resetwifinameerr), toast());
        name.setText("SHOP1");
        password.setText("abc");
        Ui.tap(wifi.findViewById(R.id.btn_sure));
        assertEquals(main.getString(R.string.resetwifipasserr), toast());

        password.setText("abcd1234");
        Ui.tap(wifi.findViewById(R.id.btn_sure));
        Ui.waitFor(() -> main.getString(R.string.set_wifi_ok).equals(toast()));
        assertEquals("KLX_SHOP1", card.wifiName);
        assertEquals("abcd1234", card.wifiPassword);
        // The card's wifi.txt holds the password in bytes 8 to 15, so the 8-character "abcd1234"
        // fills that span exactly.
        assertEquals("abcd1234", new String(card.files.get("wifi.txt"), 8, 8));
        // The password is also kept in App.pref under the new network name.
        assertEquals("abcd1234", App.pref.getString("KLX_SHOP1", null));
    }

    @Test
    public void timeScreenPowerAndBrightness() throws Exception {
        Ui.tap(config.findViewById(R.id.sync_time_layout));
        // Syncing the time ends the hub, so it is reopened below. The card must have received a
        // date, a time and a display save.
        Ui.waitFor(() -> config.isFinishing());
        assertTrue(card.date != null && card.time != null && card.displaySaved);

        config = hub();
        Ui.tap(config.findViewById(R.id.onoff_now));
        Ui.waitFor(() -> main.getString(R.string.ok_poweroff).equals(toast()));
        assertFalse(card.screenOn);

        // Cleared here so that the check after the brightness pick proves that this pick saved the
        // display.
        card.displaySaved = false;
        pick(config, R.id.bright_layout, 7);
        Ui.waitFor(() -> main.getString(R.string.ok_bright).equals(toast()));
        // Picking position 7 of the brightness list sends level 8 to the card.
        assertEquals(8, card.brightness);
        assertTrue(card.displaySaved);

        // another maker's card is not switched
        card.info.put('K', "Other");
        // With info key 'K' set to "Other", the power switch gives err_poweroff instead of turning
        // the screen off.
        config = hub();
        Ui.tap(config.findViewById(R.id.onoff_now));
        Ui.waitFor(() -> main.getString(R.string.err_poweroff).equals(toast()));
    }

    @Test
    public void powerTimer() throws Exception {
        Ui.tap(config.findViewById(R.id.onoff_auto_layout));
        // The timer screen is built through a controller from the intent the hub started, so the
        // test can recreate it the way a rotation would.
        ActivityController<TimerPowerActivity> shown =
                Robolectric.buildActivity(TimerPowerActivity.class, shadowOf(config).peekNextStartedActivity()).setup();
        TimerPowerActivity timer = shown.get();
        Ui.tap(timer.findViewById(R.id.onoff_now));
        Ui.tap(timer.findViewById(R.id.tv_poweron_time));
        // the open picker outlives a rotation and writes into the new screen
        timer = shown.recreate().get();
        // Lets the recreated screen and the kept dialog settle before the picker is looked up.
        Ui.idle();
        // Children 0, 1 and 2 of the picker are the hour, minute and second wheels, so 7, 30 and 5
        // show as "07:30:05".
        TimePicker picker = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TimePicker.class);
        ((NumberPicker) picker.getChildAt(0)).setValue(7);
        ((NumberPicker) picker.getChildAt(1)).setValue(30);
        ((NumberPicker) picker.getChildAt(2)).setValue(5);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:30:05", ((TextView) timer.findViewById(R.id.tv_poweron_time)).getText().toString());

        Ui.tap(timer.findViewById(R.id.btn_sure));
        Ui.waitFor(() -> card.displaySaved);
        // The timer string sent begins with "N1-" and holds the power-on time unpadded, "-7-30-5",
        // followed by ",F1-". The string itself is the failure message.
        assertTrue(card.powerTimer, card.powerTimer.startsWith("N1-") && card.powerTimer.contains("-7-30-5,F1-"));
        assertTrue(card.displaySaved);
        // Saving the timer also turns on auto power-on, both in the display config and in the
        // project text.
        assertTrue(App.screen.getDisplayConfig().enAutoOpenScreen);
        assertTrue(Ui.project().contains("\"enAutoOpenScreen\": true"));
    }

    @Test
    public void liteAndExpertFromTheHub() throws Exception {
        // In expert mode the hub offers switch_to_lite. Going to lite needs no input, while going
        // back to expert asks for a code in a dialog, here "168".
        TextView mode = config.findViewById(R.id.opMode);
        assertEquals(main.getString(R.string.switch_to_lite), mode.getText().toString());
        Ui.tap(mode);
        assertTrue(App.isLite());
        assertEquals(main.getString(R.string.switch_to_expert), mode.getText().toString());
        Ui.tap(mode);
        Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("168");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(App.isLite());
        assertEquals(main.getString(R.string.switch_to_lite), mode.getText().toString());
    }

    @Test
    public void theChosenLanguageShowsInTheScreens() throws Exception {
        // Position 1 of the language list gives the Chinese strings checked below, and the choice
        // ends the hub.
        pick(config, R.id.lang_layout, 1);
        assertTrue(config.isFinishing());
        // the editor, open all along, shows it when the user comes back
        Ui.editor.pause().resume();
        Ui.idle();
        // After the pause and resume, the editor checked is MainActivity.obj. A hub opened from it
        // must show the new language both through getString and in its opMode label.
        MainActivity editor = MainActivity.obj;
        assertEquals("设置", ((TextView) editor.findViewById(R.id.btn_config)).getText().toString());
        ConfigActivity hub = hubOf(editor);
        assertEquals("语言", hub.getString(R.string.lbl_language));
        assertEquals("切换到简易模式", ((TextView) hub.findViewById(R.id.opMode)).getText().toString());
    }

    /**
     * Does the same as hub(), but from the given editor, for use when that editor is not main.
     */
    ConfigActivity hubOf(MainActivity editor) throws Exception {
        Ui.tap(editor.findViewById(R.id.btn_config));
        return Ui.opened(editor, ConfigActivity.class);
    }
}
