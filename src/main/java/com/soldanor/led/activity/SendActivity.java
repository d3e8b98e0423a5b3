/*
 * Uploads the current screen project to an LED controller card over a socket and shows the
 * progress in a dialog-style activity. The activity creates one SendTask in its constructor,
 * starts it in onCreate with itself as the argument, and cancels it in onDestroy. The task first
 * queries the card. It then decides whether to patch the screen width or push a ROM upgrade,
 * builds the core files, and adds up their sizes. Next it sends everything in a fixed order over a
 * single connection, retrying on failure. Phase text, byte progress and the final message reach
 * the UI through a weakly held activity, and the shared App.screen width is restored and saved
 * when the task ends or is cancelled.
 */
package com.soldanor.led.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.LedScreenConfig;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.bean.json.Screen;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.jni.AppJNI;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.ZipUtilKt;
import com.soldanor.led.util.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.drakeet.support.toast.ToastCompat;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SendActivity extends BaseActivity {

    /**
     * Created once per activity instance, because an AsyncTask can only be executed once; a
     * recreated activity gets a new task that starts the send again.
     */
    public SendTask task;

    /**
     * Shows the current phase text and, at the end, either the success text or the error message.
     */
    public TextView resultText;

    /**
     * Its maximum is set to the total byte count of the send, and its progress is set to the bytes
     * confirmed so far.
     */
    public MaterialProgressBar progressBar;

    public SendActivity() {
        task = new SendTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.v("create");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.send_activity_layout);
        // Keeps the window open during the transfer; onPostExecute turns this back on once a
        // result is shown.
        setFinishOnTouchOutside(false);
        progressBar = findViewById(R.id.progressBar);
        resultText = findViewById(com.velnofen.led.R.id.result);

        // Passes this activity so the task can hold it weakly and use it as a context for building
        // the core files.
        task.execute(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancels with interruption allowed. The task's isCancelled checks and transfer callbacks
        // then stop it, and onCancelled restores the screen width instead of onPostExecute.
        task.cancel(true);
        super.onDestroy();
    }

    /**
     * Static, so it holds no implicit reference to the activity; it reaches the UI only through
     * activityWeakRef. It returns null on success and a message on failure, except after a ROM
     * upgrade, where it returns the upgrade-finished text.
     */
    public static class SendTask extends AsyncTask<SendActivity, Integer, String> {

        /**
         * Negative values, sent alone, are phase codes for onProgressUpdate; non-negative single
         * values are byte counts, so the two ranges never collide.
         */
        static final int PROGRESS_QUERYING = -1;
        static final int PROGRESS_PREPARING = -2;
        static final int PROGRESS_SENDING = -3;
        static final int PROGRESS_ROM = -4;
        /**
         * Captured when the task is constructed, before any width patch, so both end callbacks can
         * put the user's width back.
         */
        int widthSaved = App.screen.ledScreenConfig.width;

        WeakReference<SendActivity> activityWeakRef = null;

        /**
         * Returns null once the activity is collected or finishing, so UI callbacks silently do
         * nothing after the window closes.
         */
        SendActivity getActivity() {
            if (null == activityWeakRef) {
                return null;
            }
            SendActivity activity = activityWeakRef.get();
            if (null == activity || activity.isFinishing()) {
                return null;
            }
            return activity;
        }

        /**
         * May return null when the activity is gone; onPostExecute then returns early anyway, so a
         * null message is never shown as success.
         */
        String getResString(int id) {
            SendActivity activity = getActivity();
            if (null == activity) {
                return null;
            }
            return activity.getResources().getString(id);
        }

        @Override
        protected String doInBackground(SendActivity... activities) {
            SendUtil.perfInit();

            // The weak reference is set here rather than in the constructor, so getActivity
            // returns null until doInBackground starts.
            SendActivity activity = activities[0];
            activityWeakRef = new WeakReference<>(activity);
            publishProgress(PROGRESS_QUERYING);
            CardInfo cardInfo = new CardInfo();
            // Up to three connection attempts to read card info. A successful query breaks out; an
            // exception falls through to the check below, so only the third failure returns the IO
            // error.
            for (int i = 0; i < 3; i++) {
                try (Socket socket = new Socket()) {
                    SendUtil.connect(socket);
                    try (InputStream in = socket.getInputStream();
                         OutputStream out = socket.getOutputStream()) {
                        byte[] rsp = CardInfo.query(in, out);
                        cardInfo.parse(rsp);
                        // An OEM mismatch ends the task immediately, with no retry and nothing
                        // sent.
                        if (!CardInfo.checkK(cardInfo, null)) {
                            return getResString(R.string.oem_mismatch);
                        }
                        // For a locked card, the card's own screen and scan settings replace the
                        // app's, but the app's width and height are kept. If reading the anchor
                        // fails, the app's settings are kept unchanged.
                        if (cardInfo.lock) {
                            activity.runOnUiThread(() -> {
                                ToastCompat.makeText(activity, R.string.para_lock_prompt,
                                        Toast.LENGTH_SHORT).show();
                            });
                            try {
                                Screen anchor = SendUtil.getAnchor(in, out);
                                anchor.ledScreenConfig.width =
                                        App.screen.ledScreenConfig.width;
                                anchor.ledScreenConfig.height =
                                        App.screen.ledScreenConfig.height;
                                App.screen.ledScreenConfig = anchor.ledScreenConfig;
                                App.screen.scanDotConfig = anchor.scanDotConfig;
                            } catch (Exception e) {
                                //do Nothing
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    // connection failed, try again
                }
                // Reached only when this attempt threw, because a successful query breaks before
                // this point.
                if (2 == i) {
                    return getResString(R.string.err_msg_io);
                }
            }

            LedScreenConfig config = App.screen.ledScreenConfig;

            // The width is patched only for a W89A100 card whose ROM is older than 1.0.7 and whose
            // width is under 256. For example, a width of 192 becomes 320, while a width of 256 is
            // left alone.
            boolean patchWidth = false;
            if (null != cardInfo.romType && null != cardInfo.romVersion) {
                if (cardInfo.romType.equalsIgnoreCase("W89A100")) {
                    patchWidth = cardInfo.romVersionLessThan("1.0.7");
                    if (patchWidth) {
                        patchWidth = config.width < 256;
                    }
                }
            }

            if (patchWidth) {
                config.width = 320;
            }

            // The inner break ends only the area scan of the current program, but once the flag is
            // true, further programs cannot reset it.
            boolean hasCalendar = false;
            List<Program> programs = App.screen.getProgramDescribe();
            if (null != programs) {
                for (int i = 0; i < programs.size(); i++) {
                    Program p = programs.get(i);
                    if (null == p) {
                        continue;
                    }
                    List<Area> areas = p.areas();
                    if (null == areas) {
                        continue;
                    }
                    for (int j = 0; j < areas.size(); j++) {
                        if (areas.get(j) instanceof CalendarArea) {
                            hasCalendar = true;
                            break;
                        }
                    }
                }
            }

            // A ROM upgrade is considered only for a W89A100 or W89A100S card running exactly
            // 1.0.15 or 1.0.16 when some program contains a calendar area.
            boolean checkUpgrade = false;
            if (null != cardInfo.romType && null != cardInfo.romVersion) {
                if (cardInfo.romType.equalsIgnoreCase("W89A100") ||
                        cardInfo.romType.equalsIgnoreCase("W89A100S")) {
                    if (cardInfo.romVersion.equals("1.0.15") ||
                            cardInfo.romVersion.equals("1.0.16")) {
                        if (hasCalendar) {
                            checkUpgrade = true;
                        }
                    }
                }
            }

            int totalBytes = 0;
            File romFile = null;
            // Unpacks the bundled ROMs and picks the latest file for the card's ROM type. It is
            // kept, and its size counted, only if the card's version is older than the file's;
            // otherwise romFile becomes null and no upgrade is sent.
            if (patchWidth || checkUpgrade) {
                ZipUtilKt.unzipAsset("rom.zip", App.romDir, null);
                romFile = RomUpgradeActivityKt.getLatestRomFile(cardInfo.romType);

                String romVersion = RomUpgradeActivityKt.getRomFileVersion(romFile.getName());
                if (cardInfo.romVersionLessThan(romVersion)) {
                    totalBytes += romFile.length();
                } else {
                    romFile = null;
                }
            }

            publishProgress(PROGRESS_PREPARING);

            // A result of -1 returns null with no message; -2 and -3 map to the build error and
            // anchor zip error strings.
            int result = SendUtil.makeCoreFile(App.screen, App.screenPath(), activity, this);
            if (-1 == result) {
                return null;
            } else if (-2 == result) {
                return getResString(R.string.err_build_from_json);
            } else if (-3 == result) {
                return getResString(R.string.err_zip_anchor);
            }

            // Checked after the potentially long build so that a cancel during it skips the whole
            // transfer.
            if (isCancelled()) {
                return null;
            }

            SendUtil.extractRcx();

            String path = App.coreDir;

            File ledFontFile = new File(path + "ALL.scx");
            if (ledFontFile.exists()) {
                totalBytes += ledFontFile.length();
            }
            File ledFontFile2 = new File(path + "ALL.sef");
            if (ledFontFile2.exists()) {
                totalBytes += ledFontFile2.length();
            }
            // Collects resource files whose extension matches case-insensitively; listFiles
            // returns null if the directory cannot be listed, which the next check handles.
            File[] ledResFiles = new File(path).listFiles((dir, filename) -> {
                String filename1 = filename.toUpperCase();
                return (filename1.endsWith(".ACF") || filename1.endsWith(".BCF") ||
                        filename1.endsWith(".CCF") || filename1.endsWith(".PCF"));
            });

            // Reorders the files by type: all CCF first, then PCF, then BCF, then ACF. Each file
            // has only one extension, so each appears exactly once.
            if (ledResFiles != null) {
                ArrayList<File> sortedFiles = new ArrayList<>(ledResFiles.length);
                for (File ledResFile : ledResFiles) {
                    String name = ledResFile.getName().toUpperCase();
                    if (name.endsWith(".CCF")) {
                        sortedFiles.add(ledResFile);
                    }
                }
                for (File ledResFile : ledResFiles) {
                    String name = ledResFile.getName().toUpperCase();
                    if (name.endsWith(".PCF")) {
                        sortedFiles.add(ledResFile);
                    }
                }
                for (File ledResFile : ledResFiles) {
                    String name = ledResFile.getName().toUpperCase();
                    if (name.endsWith(".BCF")) {
                        sortedFiles.add(ledResFile);
                    }
                }
                for (File ledResFile : ledResFiles) {
                    String name = ledResFile.getName().toUpperCase();
                    if (name.endsWith(".ACF")) {
                        sortedFiles.add(ledResFile);
                    }
                }

                // Only files that still exist add to the total; the whole array is sent later
                // regardless.
                ledResFiles = sortedFiles.toArray(new File[0]);

                for (File ledResFile : ledResFiles) {
                    if (ledResFile.exists()) {
                        totalBytes += ledResFile.length();
                    }
                }
            }

            File anchorFile = new File(App.anchorPath);

            // The anchor is sent from memory with an 8-byte header in front, so the buffer is the
            // file length plus 8.
            int anchorLength = (int) anchorFile.length();
            // 8-byte header: "CCF", 0x04, then the anchor length in little-endian order
            byte[] anchorFileCache = new byte[anchorLength + 8];
            anchorFileCache[0] = 0x43;
            anchorFileCache[1] = 0x43;
            anchorFileCache[2] = 0x46;
            anchorFileCache[3] = 0x04;
            // Little-endian length: for a length of 0x012345, bytes 4 to 7 are 0x45, 0x23, 0x01
            // and 0x00.
            anchorFileCache[4] = (byte) (anchorLength & 0xFF);
            anchorFileCache[5] = (byte) ((anchorLength & 0xFF00) >> 8);
            anchorFileCache[6] = (byte) ((anchorLength & 0xFF0000) >> 16);
            anchorFileCache[7] = (byte) ((anchorLength & 0xFF000000) >> 24);
            try (FileInputStream inputStream = new FileInputStream(anchorFile)) {

                // Expects one read call to fill the whole body; a short read is treated as a read
                // failure, just like an exception.
                if (anchorLength != inputStream.read(anchorFileCache, 8, anchorLength)) {
                    return getResString(R.string.err_read_anchor);
                }
            } catch (Exception e) {
                return getResString(R.string.err_read_anchor);
            }

            // Counts the header bytes too, since the full buffer is what goes over the wire.
            totalBytes += (anchorFileCache.length);

            publishProgress(PROGRESS_SENDING);

            int counter = 0;

            do {

                try {

                    if (isCancelled()) {
                        return null;
                    }

                    // A fresh counter per attempt, together with publishing the total, resets the
                    // bar to zero for each retry.
                    AtomicInteger progress = new AtomicInteger(0);
                    publishProgress(progress.get(), totalBytes);

                    try {
                        try (Socket socket = new Socket()) {
                            SendUtil.connect(socket);
                            try (OutputStream out = socket.getOutputStream();
                                 InputStream in = socket.getInputStream()) {
                                // Every transfer callback adds the bytes just sent to the shared
                                // counter and returns the cancel state to SendUtil.
                                SendUtil.sendFile(in, out, ledFontFile,
                                        AppJNI.ProtocolType.PARA_FILE_SET, 0,
                                        cardInfo.fileRspWnd, v -> {
                                            publishProgress(progress.addAndGet(v));
                                            return isCancelled();
                                        });
                                SendUtil.sendFile(in, out, ledFontFile2,
                                        AppJNI.ProtocolType.PARA_EXT_FILE_SET,
                                        0, cardInfo.fileRspWnd, v -> {
                                            publishProgress(progress.addAndGet(v));
                                            return isCancelled();
                                        });
                                // Order on the one connection: fonts, time sync, save display,
                                // switch the screen with false, clear content, resources, anchor,
                                // save content, then switch with true.
                                SendUtil.syncTime(in, out);
                                SendUtil.saveDisplay(in, out);
                                SendUtil.switchScreen(in, out, false);
                                SendUtil.clearContent(in, out);
                                // Resource files use the protocol and compression level reported
                                // by the card, while the anchor below always goes with level 0.
                                SendUtil.sendFiles(in, out, ledResFiles,
                                        SendUtil.contentProtocol(cardInfo.zipLevel),
                                        cardInfo.zipLevel, cardInfo.fileRspWnd, v -> {
                                            publishProgress(progress.addAndGet(v));
                                            return isCancelled();
                                        });
                                SendUtil.sendFile(in, out, anchorFileCache, anchorFile.getName(),
                                        SendUtil.contentProtocol(0), 0, cardInfo.fileRspWnd,
                                        v -> {
                                            publishProgress(progress.addAndGet(v));
                                            return isCancelled();
                                        });
                                SendUtil.saveContent(in, out);
                                SendUtil.switchScreen(in, out, true);

                                // The ROM goes last, after the content has been saved. The card is
                                // then rebooted and the upgrade-finished text returned, which
                                // onPostExecute shows in the error colour.
                                if (null != romFile) {
                                    publishProgress(PROGRESS_ROM);
                                    SendUtil.sendFile(in, out, romFile,
                                            AppJNI.ProtocolType.UPDATE_FILE_SET, 0,
                                            cardInfo.fileRspWnd, v -> {
                                                publishProgress(progress.addAndGet(v));
                                                return isCancelled();
                                            });
                                    SendUtil.reboot(in, out);
                                    return getResString(R.string.upgrade_rom_end);
                                }
                            }
                        }
                        // Reached only when every step succeeded without a ROM upgrade; it leaves
                        // the retry loop.
                        break;
                    } catch (Exception e) {
                        // retry a few times before reporting the failure
                        log.e(e);
                        // Counter values 0 to 3 sleep two seconds and retry, so there are five
                        // attempts in all. The fifth failure is rethrown to the outer catches,
                        // which turn it into a message.
                        if (counter++ > 3) {
                            throw e;
                        }
                        Thread.sleep(2000);
                    }
                } catch (SendUtil.MsgRspTypeException e) {
                    // Response-type and response-content errors carry their own message, which is
                    // shown as is.
                    return e.getMessage();
                } catch (SendUtil.MsgRspContentException e) {
                    return e.getMessage();
                } catch (IOException e) {
                    return getResString(R.string.err_msg_io);
                } catch (Exception e) {
                    return getResString(R.string.err_msg_unknown);
                }
            } while (true);

            // Runs only after a successful send without a ROM upgrade.
            SendUtil.perfLog();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            SendActivity activity = getActivity();
            if (null == activity) {
                return;
            }

            // Two values set the maximum and the current bytes, as at the start of each attempt; a
            // single value is either a phase code or an updated byte count.
            if (values.length == 2) {
                activity.progressBar.setMax(values[1]);
                activity.progressBar.setProgress(values[0]);
            } else if (values.length == 1) {
                if (values[0] < 0) {
                    if (values[0] == PROGRESS_QUERYING) {
                        activity.resultText.setText(R.string.querying_card_info);
                    } else if (values[0] == PROGRESS_PREPARING) {
                        activity.resultText.setText(R.string.building_from_json);
                    } else if (values[0] == PROGRESS_SENDING) {
                        activity.resultText.setText(R.string.sending);
                    } else if (values[0] == PROGRESS_ROM) {
                        activity.resultText.setText(R.string.upgrading_rom);
                    }
                } else {
                    activity.progressBar.setProgress(values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Restores the width and saves the screen even if the activity is gone, so a temporary
            // 320 never persists.
            App.screen.ledScreenConfig.width = widthSaved;
            App.saveScreen();
            SendActivity activity = getActivity();
            if (null == activity) {
                return;
            }
            activity.setFinishOnTouchOutside(true);
            // A null result means success; any other string is shown in the error colour.
            if (null == result) {
                activity.resultText
                        .setTextColor(ContextCompat.getColor(activity, R.color.onSurface));
                activity.resultText.setText(R.string.send_ok);
            } else {
                activity.resultText.setTextColor(ContextCompat.getColor(activity, R.color.error));
                activity.resultText.setText(result);
            }
        }

        @Override
        protected void onCancelled(String result) {
            // Runs instead of onPostExecute after cancel, and does the same width restore and
            // save, but does not touch the UI.
            App.screen.ledScreenConfig.width = widthSaved;
            App.saveScreen();
        }

    }

}
