package com.soldanor.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.activity.SendActivity;
import com.soldanor.led.activity.SplashActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.util.TimeUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as a user: start the app, tap, drag, follow a screen to the next one and back.
 */
public class Ui {
    /**
     * The editor start() opened, to pause and resume it as Android does.
     */
    public static ActivityController<MainActivity> editor;

    /**
     * Launches the app as the launcher does on a fresh install and follows it to MainActivity.
     */
    public static MainActivity start() throws Exception {
        shadowOf(App.obj).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(App.obj, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        editor = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return editor.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds (background tasks post their results there).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A user's tap. MainActivity ignores a tap within 800 ms of the one before; Robolectric starts
     * its clock at the same time in every test while the time of the last tap stays, so that is
     * cleared first.
     */
    public static void tap(View view) throws Exception {
        Field last = TimeUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
        idle();
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        idle();
    }

    /**
     * The screen that from started last, created as Android would.
     */
    public static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return child;
    }

    /**
     * Hands child's result to from, as Android does when child finishes.
     */
    public static void back(Activity from, Activity child) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Presses a button of the dialog shown last.
     */
    public static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else
            ((android.app.AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /**
     * A tap on the item at position of a list or grid.
     */
    public static void clickItem(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Taps Send in the editor and waits for SendActivity's result line.
     */
    public static String send(MainActivity main) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        tap(main.findViewById(R.id.sendLayout));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), intent.getComponent().getClassName());
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        waitFor(() -> send.task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return send.resultText.getText().toString();
    }

    /**
     * The project file as App.saveScreen left it.
     */
    public static String project() throws Exception {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(App.screenPath())));
    }

    /**
     * The phone joins the Wi-Fi named ssid.
     */
    public static void joinWifi(String ssid) {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((android.net.wifi.WifiManager) App.obj.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        return null;
    }
}
