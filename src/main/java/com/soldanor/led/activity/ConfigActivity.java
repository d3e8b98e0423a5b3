/*
 * Builds the device settings screen, which shows the screen size and module name and opens the
 * sub-screens that change settings. It also sends some commands to the LED card itself: screen
 * power on or off, time sync and brightness. Each command opens a socket through SendUtil, passes
 * the CardInfo.checkK handshake, then exchanges protocol messages, all off the UI thread, with a
 * toast for the outcome. Language and brightness are picked from the shared string-list screen,
 * and onActivityResult tells the two apart by RequestCode. Most actions close this screen once
 * they have started.
 */
package com.soldanor.led.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.franmontiel.localechanger.LocaleChanger;
import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.LedModule;
import com.soldanor.led.bean.json.LedScreenConfig;
import com.soldanor.led.jni.AppJNI;
import com.soldanor.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.soldanor.led.jni.nativeobj.SENDIDEOLOGY;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.FileUtil;
import com.soldanor.led.util.ResStrMap;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Each layout field is a clickable row; onClick tells the rows apart by view id, so a row without
 * a listener does nothing.
 */
public class ConfigActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout paraLayout;
    TextView para;
    LinearLayout syncTimeLayout;
    LinearLayout brightLayout;
    LinearLayout wifiLayout;
    LinearLayout screensLayout;
    LinearLayout fontsLayout;
    LinearLayout romUpgradeLayout;
    LinearLayout langLayout;
    LinearLayout aboutLayout;
    LinearLayout onOffAutoLayout;
    Switch onOffNow;
    TextView opMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because initListener attaches click handlers to
        // rows that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_layout);
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        ImageView image = findViewById(R.id.title_icon);
        image.setOnClickListener(v -> finish());
        paraLayout = findViewById(R.id.para_layout);
        para = findViewById(R.id.para_value);
        onOffNow = findViewById(R.id.onoff_now);
        // The switch is checked before its listener is attached, so this starting state sends
        // nothing to the card; only later user toggles start a SwitchScreenTask.
        onOffNow.setChecked(true);
        onOffNow.setOnCheckedChangeListener((v, isChecked) -> new SwitchScreenTask(this, isChecked).execute());
        onOffAutoLayout = findViewById(R.id.onoff_auto_layout);
        onOffAutoLayout.setOnClickListener(this);
        syncTimeLayout = findViewById(R.id.sync_time_layout);
        syncTimeLayout.setOnClickListener(this);
        brightLayout = findViewById(R.id.bright_layout);
        brightLayout.setOnClickListener(this);
        wifiLayout = findViewById(R.id.wifi_layout);
        wifiLayout.setOnClickListener(this);
        screensLayout = findViewById(R.id.screens_layout);
        screensLayout.setOnClickListener(this);
        fontsLayout = findViewById(R.id.fonts_layout);
        fontsLayout.setOnClickListener(this);
        romUpgradeLayout = findViewById(R.id.rom_upgrade_layout);
        romUpgradeLayout.setOnClickListener(this);
        langLayout = findViewById(R.id.lang_layout);
        langLayout.setVisibility(View.VISIBLE); // 语言设置为可见
        aboutLayout = findViewById(R.id.about_layout);
        LinearLayout layout = findViewById(R.id.feedback_layout);
        layout.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, FeedbackActivity.class), 0);
            // The config screen closes right after starting the feedback screen, the same way most
            // rows in onClick behave.
            finish();
        });
        opMode = findViewById(R.id.opMode);
        // The label names the mode the user would switch to: in lite mode it offers expert,
        // otherwise lite. The callback on the next line sets the label again after a switch.
        opMode.setText(App.isLite() ? R.string.switch_to_expert : R.string.switch_to_lite);
        opMode.setOnClickListener(v -> MainActivity.obj.switchOpMode(this, di -> opMode.setText(App.isLite() ? R.string.switch_to_expert : R.string.switch_to_lite)));
    }

    public void initData() {
        LedScreenConfig config = App.screen.getLedScreenConfig();
        // Builds text such as "64*32" from the stored config, with the module's UI name added
        // after a space when the model is known; an unknown model shows only the size.
        String text = config.getWidth() + "*" + config.getHeight();
        LedModule ledModule = App.getLedModuleByModel(config.model);
        if (ledModule != null)
            text += " " + ledModule.uiName();
        para.setText(text);
    }

    protected void initListener() {
        langLayout.setOnClickListener(this);
        paraLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs initData again, so the size and module text are read from App.screen each time the
        // screen comes back to the front.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.para_layout:
                // In both gated rows, a false checkOpMode returns early, so nothing is launched
                // and this screen stays open.
                if (!MainActivity.obj.checkOpMode()) return;
                startActivityForResult(new Intent(this, ScreenParamsActivity.class), 0);
                finish();
                break;
            case R.id.rom_upgrade_layout:
                if (!MainActivity.obj.checkOpMode()) return;
                startActivityForResult(new Intent(this, RomUpgradeActivity.class), 0);
                finish();
                break;
            case R.id.about_layout:
                startActivityForResult(new Intent(this, AboutUsActivity.class), 0);
                finish();
                break;
            case R.id.screens_layout:
                startActivityForResult(new Intent(this, ScreensActivity.class), 0);
                finish();
                break;
            case R.id.wifi_layout:
                startActivityForResult(new Intent(this, WifiSetActivity.class), 0);
                finish();
                break;
            case R.id.onoff_auto_layout:
                startActivityForResult(new Intent(this, TimerPowerActivity.class), 0);
                finish();
                break;
            case R.id.sync_time_layout:
                // The time-sync row launches no screen; SyncTimeTask closes this screen itself,
                // and only when the sync succeeds.
                new SyncTimeTask(this).execute();
                break;
            case R.id.fonts_layout:
                startActivityForResult(new Intent(this, FontDownloadActivity.class), 0);
                finish();
                break;
            case R.id.lang_layout: {
                Intent intent = new Intent(this, BaseStringListActivity.class);
                // The visible list is the language values; the key array in the same ResStrMap is
                // read by position in onActivityResult, so the two arrays must stay in the same
                // order.
                ResStrMap langMap = new ResStrMap(App.obj, R.array.language_keys, R.array.language_values);
                intent.putExtra("EXTRA_CLICK_CLOSE", true);
                intent.putStringArrayListExtra("EXTRA_STRING_LIST", langMap.getValueList());
                // The language and brightness rows do not finish here; onActivityResult finishes
                // after it has used the chosen item.
                startActivityForResult(intent, ConfigActivity.RequestCode.LANG.value);
            }
            break;
            case R.id.bright_layout: {
                ArrayList<String> list = new ArrayList<>();
                // Offers levels "1" to "16", so a chosen position of 0..15 maps to level position
                // + 1.
                for (int i = 1; i < 17; i++)
                    list.add(String.valueOf(i));
                Intent intent = new Intent(this, BaseStringListActivity.class);
                intent.putExtra("EXTRA_CLICK_CLOSE", true);
                intent.putStringArrayListExtra("EXTRA_STRING_LIST", list);
                startActivityForResult(intent, ConfigActivity.RequestCode.BRIGHT.value);
            }
            break;
        }
    }

    /**
     * Request codes for the two string-list pickers; get maps a returned code back to its constant
     * and returns null when no constant has that value.
     */
    enum RequestCode {
        BRIGHT(0),
        LANG(1),
        ;

        public final int value;

        RequestCode(int value) {
            this.value = value;
        }

        private static RequestCode[] values = null;

        public static RequestCode get(int value) {
            if (values == null) {
                values = RequestCode.values();
            }
            for (RequestCode e : RequestCode.values()) {
                if (e.value == value) {
                    return e;
                }
            }
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data returns before finish(), so the config screen stays
        // open.
        if (resultCode != RESULT_OK) return;
        if(data == null) return;
        // A missing EXTRA_POSITION reads as 0, the first item in the list.
        int index = data.getIntExtra("EXTRA_POSITION", 0);
        switch (ConfigActivity.RequestCode.get(requestCode)) {
            case LANG: {
                ResStrMap langMap = new ResStrMap(App.obj, R.array.language_keys, R.array.language_values);
                List<String> keyList = langMap.getKeyList();
                // The chosen position is used as an index into the key list, whose entries are
                // read as language tags for Locale.forLanguageTag.
                String locStr = keyList.get(index);
                Locale loc = Locale.forLanguageTag(locStr);
                LocaleChanger.setLocale(loc);
                break;
            }
            case BRIGHT:
                // The brightness commands run on a new thread because they use socket I/O; the
                // thread keeps going after finish() below, and its toasts are posted back with
                // runOnUiThread.
                new Thread(() -> {
                    try (Socket socket = new Socket();) {
                        SendUtil.connect(socket);
                        try (OutputStream os = socket.getOutputStream();) {
                            try (InputStream is = socket.getInputStream()) {
                                // When the handshake fails, no command is sent and no toast is
                                // shown.
                                if (CardInfo.checkK(is, os, null)) {
                                    AppJNI jni = new AppJNI();

                                    SENDIDEOLOGY ideology = new SENDIDEOLOGY();
                                    String coreDir = App.coreDir;
                                    FileUtil.initDir(coreDir);
                                    ideology.FileDirectory = coreDir;
                                    // Turns the list position into a level, e.g. choosing "5" at
                                    // position 4 sends BrightLevel 5.
                                    ideology.BrightLevel = index + 1;
                                    ideology.AimAddress = 1;
                                    ideology.SrcAddress = 0;
                                    ideology.FrameNumber = 0;
                                    ideology.CommandType = AppJNI.CmdType.ADJUST_BRIGHT.value;
                                    PROTOCOLAIMDATA aimData = new PROTOCOLAIMDATA();

                                    // The native call fills aimData with the frame bytes, and only
                                    // the first aimData.Length bytes of Buf are sent.
                                    jni.SendFrameContent(ideology, aimData);
                                    SendUtil.sendMsg(os, aimData.Buf, 0, aimData.Length);
                                    // The brightness is set first and confirmed by a DISPLAY_SET
                                    // reply; the SAVE_DISPLAY_PARA message then asks the card to
                                    // store its display parameters, confirmed by a DISPLAY_SAVE
                                    // reply.
                                    SendUtil.recvMsg(is, AppJNI.ProtocolType.DISPLAY_SET, true);
                                    ByteBuffer msg = SendUtil.buildMsg(AppJNI.ProtocolType.DISPLAY_SAVE, "SAVE_DISPLAY_PARA");
                                    SendUtil.sendMsg(os, msg);
                                    SendUtil.recvMsg(is, AppJNI.ProtocolType.DISPLAY_SAVE, true);
                                    runOnUiThread(() -> ToastCompat.makeText(this, R.string.ok_bright, Toast.LENGTH_SHORT).show());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure along the way, whether connect, handshake I/O, the native
                        // frame or a reply, lands here and shows the brightness error toast.
                        log.e(ex);
                        runOnUiThread(() -> ToastCompat.makeText(this, R.string.err_bright, Toast.LENGTH_SHORT).show());
                    }
                }).start();
                break;
        }
        finish();
    }

    /**
     * An inner class, so onPostExecute can call the activity's finish(); context is used only for
     * the result toast.
     */
    public class SyncTimeTask extends AsyncTask<Void, Integer, Boolean> {
        private Context context;

        public SyncTimeTask(Context context) {
            this.context = context;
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
                        // The time is synced and then saved with saveDisplay, and true is returned
                        // only when both calls finish without an exception. A failed handshake or
                        // any exception gives false.
                        if (CardInfo.checkK(is, os, null)) {
                            SendUtil.syncTime(is, os);
                            // 保存
                            SendUtil.saveDisplay(is, os);
                            return true;
                        }
                    }
                }
            } catch (Exception ex) {
                log.e(ex);
            }
            return false;
        }

        /**
         * 接收doInBackground的返回值，在doInBackground方法执行结束之后运行，并且运行在UI线程当中
         */
        @Override
        protected void onPostExecute(Boolean result) {
            ToastCompat.makeText(context, result ? R.string.sync_time_ok : R.string.sync_time_err, Toast.LENGTH_SHORT).show();
            // The screen closes only on success, so after a failure the user stays here and can
            // try again.
            if (result)
                finish();
        }
    }
}
