/*
 * Shows the current LED screen's parameters (width, height, module, data and OE polarity, color
 * threshold, dot frequency, line blank, RGB order) and lets the user change each one through a
 * picker activity. A row click builds the list of choices and starts the picker with a request
 * code. onActivityResult then writes the chosen value into App.screen's config, updates the row
 * text, queues a send of the parameters to the card and saves the screen. Sends run one at a time
 * on a single background thread, each over its own socket. A lock reported by the card blocks
 * further edits, and leaving with a changed width or height re-fits the program areas.
 */
package com.soldanor.led.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.LedModule;
import com.soldanor.led.bean.json.LedScreenConfig;
import com.soldanor.led.bean.json.TopLevelConfig;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.DataUtils;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.Utils;
import com.soldanor.led.util.log;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

public class ScreenParamsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to the picker, so onActivityResult can tell which setting a returned
     * value belongs to.
     */
    private static final int REQUEST_WIDTH = 0;
    private static final int REQUEST_HEIGHT = 1;
    private static final int REQUEST_MODUEL = 2;
    private static final int REQUEST_DATA_POLARITY = 3;
    private static final int REQUEST_OE_POLARITY = 4;
    private static final int REQUEST_COLOR_THRESHOLD = 5;
    private static final int REQUEST_DOT_FREQENCY = 6;
    private static final int REQUEST_LINE_BLANK = 7;
    private static final int REQUEST_RGB = 8;

    RelativeLayout widthLayout;
    TextView width;

    RelativeLayout heightLayout;
    TextView height;

    RelativeLayout moduleLayout;
    TextView module;

    RelativeLayout dataPolarityLayout;
    TextView dataPolarity;

    RelativeLayout oePolarityLayout;
    TextView oePolarity;

    RelativeLayout colorThresholdLayout;
    TextView colorThreshold;

    RelativeLayout dotFreqencyLayout;
    TextView dotFreqency;

    RelativeLayout lineBlankLayout;
    TextView lineBlank;

    RelativeLayout rgbLayout;
    TextView rgb;

    TextView cardInfoText;

    /**
     * Width and height as they were when the activity opened; onBackPressed compares the config
     * against them to tell whether the screen size changed.
     */
    public int oldWidth;
    public int oldHeight;

    /**
     * Its lock flag, set when the card reports a locked response, makes onClick refuse every edit;
     * update fills in the card info line once the info arrives.
     */
    CardInfo cardInfo = new CardInfo();

    /**
     * A single-thread executor, so queued sends reach the card one after another in the order the
     * edits were made.
     */
    private ExecutorService executorService;

    // The socket of the send in progress, closed at destroy so blocking I/O ends.
    private volatile Socket currentSocket;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenparams);
        findViewById(R.id.title_icon).setOnClickListener(v -> onBackPressed());
        LedScreenConfig config = App.screen.getLedScreenConfig();
        oldWidth = config.getWidth();
        oldHeight = config.getHeight();

        executorService = Executors.newSingleThreadExecutor();
        initView();
        initData();
        initListener();

        // The callback holds the activity only weakly. It does nothing when no info came back,
        // when the activity has been collected or when it is finishing.
        final WeakReference<ScreenParamsActivity> activityRef = new WeakReference<>(this);
        cardInfo.update(i -> {
            if (i == null) return;
            ScreenParamsActivity activity = activityRef.get();
            if (activity == null) return;
            if (!activity.isFinishing()) {
                cardInfoText.setVisibility(View.VISIBLE);
                cardInfoText.setText(getResources().getString(R.string.cardInfo) + i);
            }
        });
    }

    protected void initView() {
        widthLayout = findViewById(R.id.width_layout);
        width = findViewById(R.id.width);
        heightLayout = findViewById(R.id.height_layout);
        height = findViewById(R.id.height);
        moduleLayout = findViewById(R.id.module_layout);
        module = findViewById(R.id.module);
        dataPolarityLayout = findViewById(R.id.data_polarity_layout);
        dataPolarity = findViewById(R.id.data_polarity);
        oePolarityLayout = findViewById(R.id.oe_polarity_layout);
        oePolarity = findViewById(R.id.oe_polarity);
        colorThresholdLayout = findViewById(R.id.color_threshold_layout);
        colorThreshold = findViewById(R.id.color_threshold);
        dotFreqencyLayout = findViewById(R.id.dot_frequency_layout);
        dotFreqency = findViewById(R.id.dot_frequency);
        lineBlankLayout = findViewById(R.id.line_blank_layout);
        lineBlank = findViewById(R.id.line_blank);
        rgbLayout = findViewById(R.id.rgbLayout);
        rgb = findViewById(R.id.rgb);
        cardInfoText = findViewById(R.id.cardInfo);
    }

    /**
     * Fills each row from the shared screen config, except color threshold, which comes from the
     * top-level config. An unknown model shows an empty module name.
     */
    public void initData() {
        LedScreenConfig config = App.screen.getLedScreenConfig();
        TopLevelConfig topLevelConfig = App.screen.topLevelConfig;
        width.setText(String.valueOf(config.width));
        height.setText(String.valueOf(config.height));
        LedModule ledModule = App.getLedModuleByModel(config.model);
        module.setText(ledModule != null ? ledModule.uiName() : "");
        dataPolarity.setText(getResources().getString(config.isDataPolar() ? R.string.positive : R.string.negative));
        oePolarity.setText(getResources().getString(config.isOePolar() ? R.string.positive : R.string.negative));
        colorThreshold.setText(String.valueOf(topLevelConfig.getColorThreshold()));
        dotFreqency.setText(String.valueOf(config.getFrequency()));
        lineBlank.setText(String.valueOf(config.getLineBlank()));
        rgb.setText(config.rgb);
    }

    protected void initListener() {
        widthLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        moduleLayout.setOnClickListener(this);
        dataPolarityLayout.setOnClickListener(this);
        oePolarityLayout.setOnClickListener(this);
        colorThresholdLayout.setOnClickListener(this);
        dotFreqencyLayout.setOnClickListener(this);
        lineBlankLayout.setOnClickListener(this);
        rgbLayout.setOnClickListener(this);
    }

    /**
     * Opens the generic string list picker and asks it to close on a click; the chosen string
     * comes back in onActivityResult under the same request code.
     */
    void startListActivityForResult(ArrayList<String> data, int requestCode) {
        Intent i = new Intent(this, BaseStringListActivity.class);
        i.putExtra("EXTRA_CLICK_CLOSE", true);
        i.putStringArrayListExtra("EXTRA_STRING_LIST", data);
        startActivityForResult(i, requestCode);

    }

    @Override
    public void onClick(View v) {
        // While the card is locked no picker opens, so no setting can be changed or sent.
        if (cardInfo.lock) {
            ToastCompat.makeText(this, R.string.para_lock_prompt, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> data = new ArrayList<String>();
        switch (v.getId()) {
            case R.id.width_layout:
                int moduleWidth = App.screen.getLedScreenConfig().moduleWidth;
                // Widths are offered in steps of half a module width up to 4096; for a 32-pixel
                // module that is 16, 32, ..., 4096, which is 256 choices.
                int wIncrement = moduleWidth / 2;
                for (int i = wIncrement; i <= 4096; i += wIncrement) {
                    data.add(String.valueOf(i));
                }
                startListActivityForResult(data, REQUEST_WIDTH);
                break;
            case R.id.height_layout:
                int moduleHeight = App.screen.getLedScreenConfig().moduleHeight;
                // Heights step by half a module height up to 512; a 16-pixel module gives 8, 16,
                // ..., 512, which is 64 choices.
                int hIncrement = moduleHeight / 2;
                for (int i = hIncrement; i <= 512; i += hIncrement) {
                    data.add(String.valueOf(i));
                }
                startListActivityForResult(data, REQUEST_HEIGHT);
                break;
            case R.id.module_layout:
                startActivityForResult(new Intent(this, ModulesActivity.class), REQUEST_MODUEL);
                break;
            case R.id.data_polarity_layout:
                data.add(getResources().getString(R.string.positive));
                data.add(getResources().getString(R.string.negative));
                startListActivityForResult(data, REQUEST_DATA_POLARITY);
                break;
            case R.id.oe_polarity_layout:
                data.add(getResources().getString(R.string.positive));
                data.add(getResources().getString(R.string.negative));
                startListActivityForResult(data, REQUEST_OE_POLARITY);
                break;
            case R.id.color_threshold_layout:
                // Both ends are inclusive, so there are 256 entries, and the chosen text parses
                // back to the same number.
                for (int i = 0; i <= 255; i++) {
                    data.add(String.valueOf(i));
                }
                startListActivityForResult(data, REQUEST_COLOR_THRESHOLD);
                break;
            case R.id.dot_frequency_layout:
                // Dot frequency choices are the 24 values from 0 to 23.
                for (int i = 0; i <= 23; i++) {
                    data.add(String.valueOf(i));
                }
                startListActivityForResult(data, REQUEST_DOT_FREQENCY);
                break;
            case R.id.line_blank_layout:
                for (int i = 0; i <= 255; i++) {
                    data.add(String.valueOf(i));
                }
                startListActivityForResult(data, REQUEST_LINE_BLANK);
                break;
            case R.id.rgbLayout:
                // RGB order choices come from a string array resource, and the chosen text is
                // stored as is.
                String[] rgbs = getResources().getStringArray(R.array.rgbs);
                data.addAll(Arrays.asList(rgbs));
                startListActivityForResult(data, REQUEST_RGB);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a value changes nothing and saves nothing.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            String value = data.getStringExtra("EXTRA_STRING_VALUE");
            if (value == null) return;
            LedScreenConfig config = App.screen.getLedScreenConfig();

            switch (requestCode) {
                case REQUEST_WIDTH:
                    // Only the first space-separated token is parsed, so any text after a space is
                    // ignored, while the row shows the whole string. An unchanged width neither
                    // updates the row nor sends.
                    int iWidth = DataUtils.parserInt(value.split(" ")[0]);
                    if (iWidth != config.width) {
                        width.setText(value);
                        config.setWidth(iWidth);
                        sendScreenPara();
                    }
                    break;
                case REQUEST_HEIGHT:
                    int iHeight = DataUtils.parserInt(value.split(" ")[0]);
                    if (iHeight != config.height) {
                        height.setText(value);
                        config.setHeight(iHeight);
                        sendScreenPara();
                    }
                    break;
                case REQUEST_MODUEL:
                    // Replaces the module settings with those of the module whose UI name was
                    // chosen.
                    App.screen.copyLedModule(App.getLedModuleByUiName(value));
                    module.setText(value);
                    sendScreenPara();
                    break;
                case REQUEST_DATA_POLARITY:
                    dataPolarity.setText(value);
                    // Polarity is true only when the choice equals the localized positive string;
                    // any other text counts as negative.
                    config.setDataPolar(value.equals(getResources().getString(R.string.positive)));
                    sendScreenPara();
                    break;
                case REQUEST_OE_POLARITY:
                    oePolarity.setText(value);
                    config.setOePolar(value.equals(getResources().getString(R.string.positive)));
                    sendScreenPara();
                    break;
                case REQUEST_COLOR_THRESHOLD:
                    colorThreshold.setText(value);
                    App.screen.topLevelConfig.setColorThreshold(DataUtils.parserInt(value));
                    sendScreenPara();
                    break;
                case REQUEST_DOT_FREQENCY:
                    dotFreqency.setText(value);
                    config.setFrequency(DataUtils.parserInt(value));
                    sendScreenPara();
                    break;
                case REQUEST_LINE_BLANK:
                    lineBlank.setText(value);
                    config.setLineBlank(DataUtils.parserInt(value));
                    sendScreenPara();
                    break;
                case REQUEST_RGB:
                    rgb.setText(value);
                    config.rgb = value;
                    sendScreenPara();
                    break;
            }
            // Saves after every accepted result, including an unchanged width or height, and
            // whether or not a send was queued.
            App.saveScreen();
        }
    }

    private void sendScreenPara() {
        // When Utils.isWifiSoldanor() is false nothing is sent, but the caller has already changed
        // the config and still saves it.
        if (!Utils.isWifiSoldanor()) return;
        executorService.submit(() -> {
            try (Socket screenCardSocket = new Socket()) {
                // The socket is published before connecting so that onDestroy can close it and
                // unblock a connect or read; the shutdown check then skips sends that were queued
                // before destroy.
                currentSocket = screenCardSocket;
                if (executorService.isShutdown()) return;
                SendUtil.connect(screenCardSocket);
                try (OutputStream os = screenCardSocket.getOutputStream();
                     InputStream is = screenCardSocket.getInputStream()) {
                    try {
                        // Reads the card's info first and uses its fileRspWnd when sending the
                        // parameter-only package from App.screen.paraOnly().
                        CardInfo info = CardInfo.create(is, os);
                        SendUtil.sendTmpScxSef(is, os, App.screen.paraOnly(), info.fileRspWnd, this, null, null);
                        // Keeps the connection open for two more seconds before the socket closes;
                        // an interrupt from shutdownNow ends the wait early.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
            } catch (SendUtil.MsgRspContentException e) {
                // Runs on the UI thread. Unsupported responses stay silent, others show their
                // message, and a locked response sets the lock that blocks later edits.
                runOnUiThread(() -> {
                    if (!e.isUnsupported()) {
                        ToastCompat.makeText(ScreenParamsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (e.isLocked()) {
                        cardInfo.lock = true;
                    }
                });
            } catch (Exception e) {
                // Any other failure, including I/O on a socket closed at destroy, is only logged.
                log.e(e);
            }
        });
    }

    @Override
    public void onBackPressed() {
        LedScreenConfig config = App.screen.getLedScreenConfig();
        // A size change affects the program areas, so they are corrected and the main screen's
        // current program is refreshed before leaving.
        if (oldWidth != config.width || oldHeight != config.height) {
            App.screen.correctAreasRect();
            MainActivity.obj.updateCurrentProgram();
            ToastCompat.makeText(this, R.string.screen_size_changed, Toast.LENGTH_LONG).show();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts any send in progress and its socket is closed, so the wait
        // ends once that task has ended.
        executorService.shutdownNow();
        Socket socket = currentSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignore) {
            }
        }
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }
}
