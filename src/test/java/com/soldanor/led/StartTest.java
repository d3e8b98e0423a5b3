package com.soldanor.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.activity.SplashActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.util.JsonDeal;
import com.soldanor.led.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The start: the launcher opens SplashActivity on a fresh install; it unpacks the modules and
 * borders and opens MainActivity, which shows the default program and saves the project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Launches the app as the launcher does and follows it to MainActivity.
     */
    public static MainActivity start() throws Exception {
        shadowOf(App.obj).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(App.obj, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("SplashActivity opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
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
    }

    @Test
    public void startShowsTheDefaultProgramAndSavesIt() throws Exception {
        MainActivity main = start();

        assertTrue(new File(App.ldeModulesDir, "1.0-P10单色数据正OE正.json").isFile());
        assertTrue(new File(App.bordersDir, "down_0.bmp").isFile());
        assertEquals("1.0-P10单色数据正OE正", App.screen.ledScreenConfig.model);
        assertEquals(1, App.screen.programDescribe.size());
        assertEquals(main.getString(R.string.programname) + " 1",
                ((TextView) main.findViewById(R.id.current_program)).getText().toString());

        JsonObject saved = JsonDeal.file2Json(App.screenPath());
        assertNotNull(saved);
        assertEquals(1, saved.getAsJsonArray("programDescribe").size());

        // what a user sees, for the README's start command
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
