/*
 * Each test serves a temporary directory through FileServer on ports 80 and 443, runs a CardServer
 * on port 18080, and opens ConfigActivity from the editor in expert mode. The served directory
 * holds a font list, one font with its preview, and a firmware zip. The tests download a font and
 * find it among the choices, and download firmware and send it to the card. They also build a
 * feedback zip from a sent project and a picked image, and exercise the about page's save, copy
 * and share buttons. The helpers entries and shared read back the zip that the app handed to the
 * system chooser, and both servers are closed after each test.
 */
package com.soldanor.led.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldanor.led.R;
import com.soldanor.led.Ui;
import com.soldanor.led.app.App;
import com.soldanor.led.util.FileUtil;
import com.soldanor.standin.CardServer;
import com.soldanor.standin.FileServer;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Fonts and firmware from the download server's stand-in (dl.example on this machine), feedback
 * and about.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
    /**
     * One hundred copies of a 24-byte line, 2400 bytes, which must reach the card unchanged after
     * being zipped, downloaded and extracted.
     */
    static final byte[] FIRMWARE = "W89A100 firmware 1.0.18\n".repeat(100).getBytes();
    CardServer card;
    FileServer dl;
    MainActivity main;
    ConfigActivity config;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary directory per test is the site root that FileServer serves, so
        // downloads from one test never leak into another.
        File site = Files.createTempDirectory("dl").toFile();
        new File(site, "fonts").mkdirs();
        new File(site, "rom").mkdirs();
        // The list has one font entry, so the download list is expected to show exactly one row;
        // descriptions holds an en and a zh text, and the row checked below shows the en one.
        Files.write(new File(site, "fonts/fonts.txt").toPath(),
                "[{\"fontFileName\":\"hei.ttf\",\"previewFileName\":\"hei.png\",\"descriptions\":{\"en\":\"Hei\",\"zh\":\"黑体\"}}]".getBytes("UTF-8"));
        // The font's bytes are never parsed by the test; only its arrival as hei.ttf is checked.
        Files.write(new File(site, "fonts/hei.ttf").toPath(), new byte[]{0, 1, 0, 0, 0, 4});
        try (FileOutputStream png = new FileOutputStream(new File(site, "fonts/hei.png"))) {
            // An 8 by 8 bitmap compressed as PNG gives the preview a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(site, "rom/latest.zip")))) {
            // This entry name is the file later expected in App.romDir, and its version part
            // matches the version the upgrade page shows.
            zip.putNextEntry(new ZipEntry("W89A100_1.0.18.UCF"));
            zip.write(FIRMWARE);
        }
        // HTTPS on 443 uses the PKCS12 keystore under target with its password.
        dl = new FileServer(site, 80, 443, new File("target/dl-example.p12"), "changeit");
        card = new CardServer(18080);
        main = Ui.start();
        // Expert mode is set before config is opened; setOpMode applies it to the already started
        // activity.
        App.setOpMode(App.OP_MODE_EXPERT);
        main.setOpMode();
        Ui.tap(main.findViewById(R.id.btn_config));
        config = Ui.opened(main, ConfigActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        dl.close();
        card.close();
    }

    @Test
    public void downloadAFontAndChooseIt() throws Exception {
        // The first text-area fragment's view holds the font family control that opens
        // FontSelectActivity.
        View tab = ((MainActivity.AreaFragmentPagerAdapter) main.textFragmentPager.getAdapter()).fragments.get(0).requireView();
        Ui.tap(tab.findViewById(R.id.font_family));
        FontSelectActivity select = Ui.opened(main, FontSelectActivity.class);
        ListView choices = select.findViewById(android.R.id.list);
        // The count taken before the download lets the test prove that exactly one choice is
        // added.
        int before = choices.getAdapter().getCount();

        Ui.tap(select.findViewById(R.id.button1));
        FontDownloadActivity download = Ui.opened(select, FontDownloadActivity.class);
        ListView fonts = download.findViewById(R.id.fontList);
        // The list fills only once fonts.txt has been fetched, so the test waits for its single
        // row.
        Ui.waitFor(() -> fonts.getAdapter().getCount() == 1);
        View row = fonts.getAdapter().getView(0, null, fonts);
        assertEquals("Hei", ((TextView) row.findViewById(R.id.text)).getText().toString());
        Ui.tap(row.findViewById(R.id.download));
        File font = new File(App.fontsDir, "hei.ttf");
        // The wait ends when hei.ttf exists; fonts.txt must also be saved beside it.
        Ui.waitFor(font::isFile);
        assertTrue(new File(App.fontsDir, "fonts.txt").isFile());
        // getView with a null convertView builds a fresh row, so the button text reflects the
        // adapter's state after the download.
        Button state = fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.download);
        assertEquals(main.getString(R.string.downloaded), state.getText().toString());

        download.finish();
        // Returning from the download page must refresh the choices, with the new font appended at
        // index before.
        Ui.back(select, download);
        assertEquals(before + 1, choices.getAdapter().getCount());
        assertEquals("Hei", choices.getAdapter().getItem(before));
    }

    @Test
    public void downloadTheFirmwareAndUpgradeTheCard() throws Exception {
        // The upgrade runs with the phone on KLX_SIGN, the network name the card tests also join.
        Ui.joinWifi("KLX_SIGN");

        Ui.tap(config.findViewById(R.id.rom_upgrade_layout));
        RomUpgradeActivity rom = Ui.opened(config, RomUpgradeActivity.class);
        Button upgrade = rom.findViewById(R.id.upgrade);
        // Upgrade stays disabled until a firmware file has been downloaded; the button becoming
        // enabled is the signal the wait below uses.
        assertTrue(!upgrade.isEnabled());
        Ui.tap(rom.findViewById(R.id.download));
        Ui.waitFor(upgrade::isEnabled);
        assertTrue(new File(App.romDir, "W89A100_1.0.18.UCF").isFile());

        Ui.tap(upgrade);
        TextView result = rom.findViewById(R.id.result);
        Ui.waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.upgrade_success), result.getText().toString());
        // The card must have received exactly the firmware bytes and rebooted once.
        assertArrayEquals(FIRMWARE, card.firmware);
        assertEquals(1, card.reboots);
        assertEquals("1.0.18", ((TextView) rom.findViewById(R.id.latestVersion)).getText().toString());
    }

    static List<String> entries(File zip) throws Exception {
        // Names go into a mutable list so that callers can remove matched entries.
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    /**
     * The file shared last through the system chooser.
     */
    File shared(android.app.Activity from) {
        // Reads and consumes the next started activity, so any earlier pending intents must be
        // drained first or the wrong one is read.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file path comes from the EXTRA_STREAM Uri of the send intent wrapped in the chooser.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void feedbackZipsWhatHelpsAndSharesIt() throws Exception {
        // two programs sent: their build files share names
        Ui.tap(main.findViewById(R.id.programFragment).findViewById(R.id.btn_addp));
        // Sending builds both programs and produces the build files the feedback zip must include.
        assertEquals(main.getString(R.string.send_ok), Ui.send(main));
        // A border bitmap copied to external storage as shot.bmp gives the media picker an image
        // to find.
        Files.copy(new File(App.bordersDir, "down_0.bmp").toPath(), new File(Environment.getExternalStorageDirectory(), "shot.bmp").toPath());
        Ui.tap(config.findViewById(R.id.feedback_layout));
        FeedbackActivity feedback = Ui.opened(config, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.text)).setText("The sign stays dark");
        RecyclerView images = feedback.findViewById(R.id.images);
        // Without a layout pass the RecyclerView has no child views, so it is measured and laid
        // out by hand before child 0 is clicked.
        images.measure(0, 0);
        images.layout(0, 0, 600, 200);
        images.getChildAt(0).findViewById(R.id.image).performClick();
        MatisseActivity picker = Ui.opened(feedback, MatisseActivity.class);
        ListView found = picker.findViewById(android.R.id.list);
        for (int i = 0; i < found.getAdapter().getCount(); i++)
            if (found.getAdapter().getItem(i).toString().endsWith("/shot.bmp")) Ui.clickItem(found, i);
        Ui.find(picker.getWindow().getDecorView(), Button.class).performClick();
        Ui.back(feedback, picker);
        Ui.tap(feedback.findViewById(R.id.feedback_project));
        while (shadowOf(feedback).getNextStartedActivity() != null) ;
        Ui.tap(feedback.findViewById(R.id.submit));

        File zip = shared(feedback);
        assertTrue(zip.getPath().startsWith(App.extDataDir + "feedback/"));
        List<String> names = entries(zip);
        assertTrue(names.toString(), names.contains("feedback.txt") && names.contains("shot.bmp")
                && names.contains(new File(App.screenPath()).getName()));
        List<String> built = FileUtil.listAllFiles(App.buildPath);
        // A path under /build/1/ confirms that build output exists for more than one program, so
        // the name clashes are really exercised.
        assertTrue(built.toString(), built.stream().anyMatch(f -> f.contains("/build/1/")));
        // Each build file must match a zip entry either by its bare name or by its path without
        // the leading slash; removing each match stops one entry from counting for two files that
        // share a name.
        for (String f : built)
            assertTrue(f, names.remove(new File(f).getName()) || names.remove(f.substring(1)));
        String text = new String(Files.readAllBytes(new File(App.inDataDir, "feedback.txt").toPath()));
        // feedback.txt in inDataDir must begin with the typed text and also carry a Model line.
        assertTrue(text.startsWith("The sign stays dark") && text.contains("Model: "));
    }

    @Test
    public void aboutShowsTheVersionSavesTheQrCopiesTheLinkAndSharesTheFactoryFile() throws Exception {
        Ui.tap(config.findViewById(R.id.about_layout));
        AboutUsActivity about = Ui.opened(config, AboutUsActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("7.10.7-2101101702"));

        Ui.tap(about.findViewById(R.id.button1));
        // button1 saves the QR image, and exactly one file must appear in that folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Boohee").listFiles();
        assertEquals(1, saved.length);

        Ui.tap(about.findViewById(R.id.button11));
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // button11 copies the download page address to the clipboard as plain text.
        assertEquals("dl.ledvendor.example/app/app_dl.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        while (shadowOf(about).getNextStartedActivity() != null) ;
        Ui.tap(about.findViewById(R.id.shareFactoryFile));
        List<String> names = entries(shared(about));
        // The factory zip must hold at least these four files; extra entries are allowed.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("ALL.rcx", "ALL.scx", "ALL.sef", "anchor.zip")));
    }
}
