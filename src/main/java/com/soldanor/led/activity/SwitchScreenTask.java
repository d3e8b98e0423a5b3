/*
 * Turns the screen on or off over a socket in the background, then reports the result with a toast
 * on the UI thread. The activity is used only as the toast context.
 */
package com.soldanor.led.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.soldanor.led.R;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import me.drakeet.support.toast.ToastCompat;

class SwitchScreenTask extends AsyncTask<Void, Void, Boolean> {
    final ConfigActivity activity;
    /**
     * The requested state: true turns the screen on, false turns it off, and it picks which pair
     * of toast messages is shown.
     */
    final boolean on;

    SwitchScreenTask(ConfigActivity activity, boolean on) {
        this.activity = activity;
        this.on = on;
    }

    /**
     * 在后台线程执行，不运行在UI线程当中，所以不能对UI当中的控件进行设置和修改
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try (Socket socket = new Socket();) {
            SendUtil.connect(socket);
            try (OutputStream os = socket.getOutputStream();) {
                try (InputStream is = socket.getInputStream()) {
                    // A failed handshake returns false without sending the switch; true is reached
                    // only when switchScreen returns without throwing.
                    if (CardInfo.checkK(is, os, null))
                        SendUtil.switchScreen(is, os, on);
                    else
                        return false;
                }
            }
        } catch (Exception e) {
            log.e(e);
            // An exception, like a card that fails checkK, gives false and the error toast.
            return false;
        }
        return true;
    }

    /**
     * 接收doInBackground的返回值，在doInBackground方法执行结束之后运行，并且运行在UI线程当中
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // The four messages cover each pair of target state and outcome, e.g. on=false with a
        // false result shows err_poweroff.
        if(result)
            ToastCompat.makeText(activity, on ? R.string.ok_poweron : R.string.ok_poweroff, Toast.LENGTH_SHORT).show();
        else
            ToastCompat.makeText(activity, on ? R.string.err_poweron : R.string.err_poweroff, Toast.LENGTH_SHORT).show();
    }
}
