/*
 * Each test starts a CardServer on port 18080 and a fresh MainActivity, and fills the server's
 * info or files maps to set up the case. It then drives the app and inspects either what the
 * server recorded or the app's screen state. anchorOf builds the stored-project bytes that the
 * read-back and locked-card tests place on the server. assertProgramOnCard is the shared check
 * that a send delivered every build file and completed the save, display, screen-on and date
 * steps. The server is closed after each test so the next setUp can bind the same port.
 */
package com.soldanor.led.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.soldanor.led.R;
import com.soldanor.led.Ui;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.bean.json.Screen;
import com.soldanor.led.util.ZipUtilKt;
import com.soldanor.standin.CardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipInputStream;

/**
 * Sending a program to the card, reading it back and the Wi-Fi password check, against the card
 * stand-in on this machine (led.card.ip/led.card.port, set in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTest {
    /**
     * Created per test; the tests read its files map, info map and recorded flags after the app
     * has talked to it.
     */
    CardServer card;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        card = new CardServer(18080);
        main = Ui.start();
    }

    @After
    public void tearDown() throws Exception {
        // Closing releases port 18080, which the next test's setUp binds again.
        card.close();
    }

    /**
     * A project as the card keeps it: zipped, wrapped as "CCF" 4 <length>.
     */
    static byte[] anchorOf(Screen screen) throws Exception {
        // The screen is written as other.json in App.coreDir and then zipped alone into other.zip;
        // mkdirs covers a run where that folder does not exist yet.
        File json = new File(App.coreDir, "other.json");
        json.getParentFile().mkdirs();
        App.saveScreen(screen, json.getPath());
        File zip = new File(App.coreDir, "other.zip");
        assertTrue(ZipUtilKt.zipFiles(Collections.singletonList(json.getPath()), zip.getPath()));
        byte[] z = Files.readAllBytes(zip.toPath());
        // Eight header bytes precede the zip: three letters, the value 4, then the zip length as
        // four bytes.
        byte[] wrapped = new byte[z.length + 8];
        wrapped[0] = 'C';
        wrapped[1] = 'C';
        wrapped[2] = 'F';
        wrapped[3] = 4;
        // Shifting by 0, 8, 16 and 24 bits stores the length low byte first; a 300-byte zip
        // (0x12C) gives 0x2C, 0x01, 0, 0.
        for (int i = 0; i < 4; i++) wrapped[4 + i] = (byte) (z.length >> (8 * i));
        System.arraycopy(z, 0, wrapped, 8, z.length);
        return wrapped;
    }

    void assertProgramOnCard() throws Exception {
        // These four names must be present whatever else the build made; the loop below then
        // compares content.
        for (String name : new String[]{"ALL.scx", "ALL.sef", "prog_0.pcf", "p0_a0.acf"})
            assertTrue(name, card.files.containsKey(name));
        // every file the build made reached the card whole
        File[] built = new File(App.coreDir).listFiles((d, n) -> n.matches(".*\\.(ccf|pcf|bcf|acf)"));
        // Requiring three or more files keeps the loop below from passing on an empty build.
        assertTrue(built.length >= 3);
        // A build file missing on the card makes get return null, which fails the array
        // comparison.
        for (File f : built) assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), card.files.get(f.getName()));
        // the anchor holds the project
        byte[] anchor = card.files.get("anchor.zip");
        // Only the first header letter is checked; the zip is then read from offset 8, past the
        // eight-byte header.
        assertEquals('C', anchor[0]);
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(anchor, 8, anchor.length - 8))) {
            // The first entry must carry the name of the app's project file, so the anchor holds
            // the project and not some other file.
            assertEquals(new File(App.screenPath()).getName(), zip.getNextEntry().getName());
        }
        assertTrue(card.contentSaved);
        assertTrue(card.displaySaved);
        assertTrue(card.screenOn);
        assertNotNull(card.date);
    }

    @Test
    public void sendPutsTheProgramOnTheCard() throws Exception {
        // The returned text is compared with send_ok, so any other message the send produces shows
        // up in the failure.
        assertEquals(main.getString(R.string.send_ok), Ui.send(main));
        assertProgramOnCard();
    }

    @Test
    public void sendCompressesWhenTheCardAsksAndAcksByWindow() throws Exception {
        // Only these two info entries differ from the plain send above; the same delivery checks
        // must still pass.
        card.info.put('z', "1");
        card.info.put('C', "1");
        assertEquals(main.getString(R.string.send_ok), Ui.send(main));
        assertProgramOnCard();
    }

    @Test
    public void aLockedCardGivesItsParametersFirst() throws Exception {
        Screen other = Screen.create();
        other.copyLedModule(App.getLedModuleByModel("P10-RGB"));
        other.ledScreenConfig.width = 64;
        // With the 'l' entry at 1, the send is expected to take the card's stored model and write
        // it into ALL.scx; the width asserted afterwards is 320, not the 64 set in the card's
        // copy.
        card.files.put("anchor.zip", anchorOf(other));
        card.info.put('l', "1");

        assertEquals(main.getString(R.string.send_ok), Ui.send(main));
        assertEquals("P10-RGB", App.screen.ledScreenConfig.model);
        assertEquals(320, App.screen.ledScreenConfig.width);
        assertTrue(new String(card.files.get("ALL.scx")).contains("ledScreenConfig.model=P10-RGB"));
    }

    @Test
    public void anotherMakersCardGetsNothing() throws Exception {
        card.info.put('K', "Other");
        // A different 'K' value must stop the send before any file is written, so files stays
        // empty.
        assertEquals(main.getString(R.string.oem_mismatch), Ui.send(main));
        assertTrue(card.files.isEmpty());
    }

    @Test
    public void readBackImportsTheCardsProject() throws Exception {
        Screen other = Screen.create();
        // The two programs expected after the import come from this screen.
        new Program(other);
        other.ledScreenConfig.width = 128;
        card.files.put("anchor.zip", anchorOf(other));

        // The read-back asks for confirmation; the positive button accepts it, and idling the main
        // looper lets the import finish before the checks run.
        Ui.tap(main.findViewById(R.id.readParaLayout));
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, App.screen.programDescribe.size());
        assertEquals(128, App.screen.ledScreenConfig.width);
        assertTrue(App.pref.getBoolean("anchorGot", false));
        assertTrue(Ui.project().contains("\"width\": 128"));
    }

    void joinCardWifi() {
        // Both preferences are set to true before the broadcast, so the dialog that follows is
        // expected to come from the Wi-Fi password check.
        Ui.joinWifi("KLX_SIGN");
        App.pref.edit().putBoolean("openLocationPrompted", true).putBoolean("anchorGot", true).apply();
        main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Test
    public void aCardWithoutAValidWifiPasswordLeadsToWifiSettings() throws Exception {
        // With no wifi.txt on the card, an alert appears, and its positive button must start
        // WifiSetActivity.
        joinCardWifi();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardWithAValidWifiPasswordAsksNothing() throws Exception {
        byte[] pwd = "abcd1234".getBytes();
        // The wifi.txt content uses the same eight-byte header as anchorOf with length 8, followed
        // by the eight password bytes: 16 bytes in all.
        byte[] wrapped = Arrays.copyOf(new byte[]{'C', 'C', 'F', 4, 8, 0, 0, 0}, 16);
        System.arraycopy(pwd, 0, wrapped, 8, 8);
        card.files.put("wifi.txt", wrapped);
        joinCardWifi();
        // Waiting until the AsyncTask has finished gives the check below its meaning; checked any
        // earlier, a missing dialog would prove nothing.
        Ui.waitFor(() -> main.auditWifiPwd != null && main.auditWifiPwd.getStatus() == android.os.AsyncTask.Status.FINISHED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An earlier dialog may still be the latest one, so only an alert that is showing counts
        // as a failure.
        assertFalse(dialog instanceof AlertDialog && dialog.isShowing());
    }
}
