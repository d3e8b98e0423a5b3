/*
 * Reads the screen and program setup back from the connected card in the background and lets the
 * user choose which parts to copy into App.screen. The constructor shows a cancellable progress
 * dialog at once, so the task must be created on the UI thread. doInBackground retries work()
 * until one attempt succeeds, and work() fills the screen field. onPostExecute then either shows
 * an error toast or offers two checkboxes whose choices are applied when the user confirms.
 */
package com.soldanor.led.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Screen;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.SendUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import me.drakeet.support.toast.ToastCompat;

public class GetAnchor extends AsyncTask<Void, Integer, Boolean> {
    private MainActivity mainActivity;
    private ProgressDialog progressDialog;
    /**
     * Set only by a successful work() call; onPostExecute reads it only when the result is true.
     */
    Screen screen;

    public GetAnchor(MainActivity screenActivity) {
        super();
        mainActivity=screenActivity;
        progressDialog=new ProgressDialog(mainActivity);
        progressDialog.setMessage(mainActivity.getString(R.string.reading_para));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling with cancel(true) means AsyncTask skips onPostExecute, so neither the error
        // toast nor the import dialog appears after the user backs out.
        progressDialog.setOnCancelListener(dialog -> cancel(true));
        progressDialog.show();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Up to three attempts in total. Any exception, including the unsupported-card
        // IOException, counts as a failed attempt.
        for (int i = 0; i < 3; i++) {
            try {
                work();
                return true;
            } catch (Exception ignored) {
                // Sleeps only between attempts, so three failures cost two one-second waits and
                // the task returns false without a trailing delay.
                if (i < 2) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored1) {
                    }
                }
            }
        }
        return false;
    }

    private void work() throws IOException {
        // Each attempt opens a fresh socket, and try-with-resources closes the streams and socket
        // even when the card check throws.
        try (Socket socket = new Socket()) {
            SendUtil.connect(socket);
            try (InputStream in = socket.getInputStream();
                 OutputStream out = socket.getOutputStream()) {
                // The card check runs on the same streams before the anchor request; a false
                // result becomes an IOException so the retry loop handles it like a network
                // failure.
                if (CardInfo.checkK(in, out, null))
                    screen = SendUtil.getAnchor(in, out);
                else
                    throw new IOException("getAnchor: The card is not supported");
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {

    }

    @Override
    protected void onPostExecute(Boolean result) {
        progressDialog.dismiss();
        if (!result) {
            ToastCompat.makeText(mainActivity, R.string.get_anchor_err, Toast.LENGTH_SHORT).show();
            return;
        }

        View view = mainActivity.getLayoutInflater().inflate(R.layout.get_anchour_layout, null);
        CheckBox importScreen = view.findViewById(R.id.importScreen);
        importScreen.setChecked(true);
        importScreen.setText(String.format(mainActivity.getResources().getString(R.string.import_screen_para), screen.ledScreenConfig.getWidth(), screen.ledScreenConfig.getHeight()));

        CheckBox importProgram = view.findViewById(R.id.importProgram);
        importProgram.setChecked(true);
        importProgram.setText(String.format(mainActivity.getResources().getString(R.string.import_program), screen.programDescribe.size()));

        // Both boxes start checked, and the labels show the read screen size and program count so
        // the user sees what would overwrite the current setup.
        new AlertDialog.Builder(mainActivity)
                .setMessage(R.string.get_anchor_prompt)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (importProgram.isChecked())
                        App.screen.programDescribe = screen.programDescribe;
                    if (importScreen.isChecked()) {
                        App.screen.ledScreenConfig = screen.ledScreenConfig;
                        App.screen.scanDotConfig = screen.scanDotConfig;
                    }
                    // Saving and reloading only happen when at least one part was copied in; with
                    // both boxes unchecked App.screen stays untouched.
                    if (importScreen.isChecked() || importProgram.isChecked()) {
                        App.saveScreen();
                        mainActivity.loadScreen();
                    }
                    // The flag is stored even when nothing was imported, because confirming the
                    // dialog alone sets it.
                    App.pref.edit().putBoolean("anchorGot", true).apply();
                    dialog.dismiss();
                })
                .show();
    }
}
