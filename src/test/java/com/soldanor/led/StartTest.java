/*
 * Starts the app as on a fresh install and checks what the first run leaves: the unpacked files,
 * the default model, one program shown by name, and that same single program in the saved project.
 * It also checks that an uncaught exception still reaches a handler set before the app's own
 * onCreate.
 */
package com.soldanor.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.util.JsonDeal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher opens SplashActivity on a fresh install; it unpacks the modules and
 * borders and opens MainActivity, which shows the default program and saves the project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class StartTest {
    @Test
    public void startShowsTheDefaultProgramAndSavesIt() throws Exception {
        MainActivity main = Ui.start();

        assertTrue(new File(App.ldeModulesDir, "1.0-P10单色数据正OE正.json").isFile());
        assertTrue(new File(App.bordersDir, "down_0.bmp").isFile());
        assertEquals("1.0-P10单色数据正OE正", App.screen.ledScreenConfig.model);
        // A fresh install holds one program, so its label is the program name plus " 1".
        assertEquals(1, App.screen.programDescribe.size());
        assertEquals(main.getString(R.string.programname) + " 1",
                ((TextView) main.findViewById(R.id.current_program)).getText().toString());

        // The project is read back from disk, so the save itself is checked and not only
        // App.screen.
        JsonObject saved = JsonDeal.file2Json(App.screenPath());
        assertNotNull(saved);
        assertEquals(1, saved.getAsJsonArray("programDescribe").size());

        // what a user sees, for the README's start command
        View root = main.getWindow().getDecorView();
        // The window size follows the w411dp-h800dp qualifiers, so the picture has the same size
        // on each run.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The app as started on a system that already has a handler for uncaught exceptions.
     */
    public static class AppOnASystem extends App {
        static Throwable systemGot;

        @Override
        public void onCreate() {
            // This stands for the system's handler; it is set before App.onCreate, so whatever App
            // installs finds it already in place.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> systemGot = e);
            super.onCreate();
        }
    }

    @Test
    @Config(application = AppOnASystem.class)
    public void aCrashReachesTheSystemsHandler() {
        RuntimeException crash = new RuntimeException("crash");
        // This calls whichever handler is current after start-up; the same crash object must
        // arrive at systemGot.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, AppOnASystem.systemGot);
    }
}
