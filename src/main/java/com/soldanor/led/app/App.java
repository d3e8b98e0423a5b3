/*
 * Application subclass that, during onCreate, sets up locale switching, logging, crash chaining,
 * preferences, display size, the Bugly upgrade texts and every storage path, then keeps them in
 * static fields. Static helpers use that state to load LED module definitions, read and write the
 * current screen project as JSON, track the lite/expert mode and build font lists. Any static
 * helper that touches pref, obj or a directory field needs onCreate to have finished first, since
 * those fields stay null until then. initExtData creates the external folders and must run before
 * files are written there.
 */
package com.soldanor.led.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.soldanor.led.R;
import com.soldanor.led.bean.json.LedModule;
import com.soldanor.led.bean.json.Screen;
import com.soldanor.led.util.FileUtil;
import com.soldanor.led.util.JsonDeal;
import com.soldanor.led.util.ResStrMap;
import com.soldanor.led.util.log;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class App extends Application {
    /**
     * Set to this instance in onCreate; screenPath relies on it to read the default screen name
     * resource.
     */
    public static App obj;
    /**
     * Current project in memory, replaced by readScreen and newScreen and written back by
     * saveScreen().
     */
    public static Screen screen;
    public static String screenDir;
///////////////////////////////////////////////////////////////////////////////////////////////////
//  paths
///////////////////////////////////////////////////////////////////////////////////////////////////
    public static String dataDir;//inDataDir or extDataDir
    public static String extDataDir;
    public static String inDataDir;
    public static String ldeModulesDir;
    public static String bordersDir;
    public static String fontsDir; // font files and font list
    public static String romDir;
    public static String glowDir;
    public static String buildPath;
    public static String logDir;
    public static String coreDir;

    public static String anchorPath;
    public static int phonewidth;
    public static int phoneheight;
    /**
     * Filled only by loadLedModules, which clears it first, so indices seen by getLedModuleByIndex
     * are valid only until the next reload.
     */
    public static List<LedModule> ledModules = new ArrayList<>();
    public static final String OP_MODE_KEY = "opMode";
    public static final int OP_MODE_LITE = 0;
    public static final int OP_MODE_EXPERT = 1;
    public static SharedPreferences pref;
    /**
     * Version code stored by the previous run, or 0 when none was stored; read in onCreate before
     * the new value overwrites it.
     */
    public static int previousVersionCode;
    public static String defaultLang = "en";// default language for font descriptions

    /**
     * Entry of the JSON font list read from fontsDir; fontFileName is resolved against fontsDir,
     * and descriptions is keyed by language code.
     */
    public static class Font {
        public enum Status { ABSENT, DOWNLOADING, EXIST }

        public String                fontFileName;       // file name of the font
        public String                previewFileName;    // file name of the preview image for the font
        public Map<String, String>   descriptions;       // description of the font, in different local languages

        /**
         * Transient, so Gson neither reads nor writes it; every parsed Font starts as ABSENT.
         */
        public transient Font.Status status = Font.Status.ABSENT;
    }

    // Maps fade type indices to the values used by core
    public static int[] fadeTypeCoreValues = new int[] {
            0,  1,  2,  3,  51, 4,  5,  52, 6,  7,  8,  9,  10, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
            30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45,
            46, 47, 48
    };

    public static String fontListFileName = "fonts.txt";

    /**
     * Rebuilds ledModules from ldeModulesDir, keeping only files whose parsed JSON has a
     * "ledModule" object that Gson can map; unreadable files are skipped silently.
     */
    public static void loadLedModules() {
        ledModules.clear();

        // Extensions are matched case-insensitively, so "A.JSON" and "b.Ksp" both pass.
        FilenameFilter fnf = (dir, name) -> {
            name = name.toLowerCase();
            return name.endsWith(".json") || name.endsWith(".ksp");
        };

        // listFiles gives null when the directory is missing or unreadable, which leaves the list
        // empty.
        File[] files = new File(ldeModulesDir).listFiles(fnf);
        if (files != null) for (File m : files) {

            JsonObject json = JsonDeal.file2Json(m.getAbsolutePath());
            if(json == null) continue;
            json = JsonDeal.gsonGetObj(json, "ledModule");
            if(json == null) continue;

            LedModule mo = new Gson().fromJson(json, LedModule.class);
            if(mo == null) continue;

            // The model key comes from the file name, not the JSON, so "P10.json" gives model
            // "P10"; a .json and a .ksp with the same base name yield two entries with the same
            // model.
            mo.model = FileUtil.withoutExtension(m.getName());
            ledModules.add(mo);
        }

        // Sorted by model, so UI name lists and index lookups follow model order, not file order.
        Collections.sort(ledModules, (a,b) -> (a.model.compareTo(b.model)));
    }

    public static ArrayList<String> getLedModulesUiNames() {
        ArrayList<String> ret = new ArrayList<>(ledModules.size());
        for (LedModule mo : ledModules) ret.add(mo.uiName());
        return ret;
    }

    public static LedModule getLedModuleByIndex(int index) {
        // Out-of-range indices, including -1, return null instead of throwing.
        return 0 <= index && index < ledModules.size() ? ledModules.get(index) : null;
    }

    public static LedModule getLedModuleByModel(String model) {
        if (model == null || model.isEmpty()) return null;
        for (LedModule ledModule : ledModules) {
            if (ledModule.model.equals(model)) return ledModule;
        }
        return null;
    }

    public static LedModule getLedModuleByUiName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (LedModule ledModule : ledModules) {
            // Precedence makes this (names contains name) OR (model equals name), so a module
            // matches by any localized name or by its model key.
            if (ledModule.names != null && ledModule.names.containsValue(name) || ledModule.model.equals(name))
                return ledModule;
        }
        return null;
    }

    /**
     * Produces buildPath/index/size/filename, e.g. index 2, size 16, "a.bin" gives
     * ".../build/2/16/a.bin"; FileUtil.mkdirs is called on that path before it is returned.
     */
    public static String getBuildFilePath(int index, int size, String filename) {
        String ret = buildPath + index + File.separator + size + File.separator + filename;
        FileUtil.mkdirs(ret);
        return ret;
    }

    public static boolean isLite() {
        return opMode == OP_MODE_LITE;
    }

    /**
     * Loaded from pref in onCreate; setOpMode updates both this field and the stored value.
     */
    public static int opMode = OP_MODE_LITE;
    public static void setOpMode(int opMode) {
        App.opMode = opMode;
        // apply writes the preference asynchronously; the static field already holds the new mode
        // when this returns.
        pref.edit().putInt(OP_MODE_KEY, opMode).apply();
    }

    public static List<String> corlorlist;

    /**
     * A stored value that is null, empty or the literal "null" counts as unset; the default
     * screenDir + default name + ".json" is then saved so later calls return the same path.
     */
    public static String screenPath() {
        String path = pref.getString("projectPath", null);
        if (path == null || path.isEmpty() || path.equals("null")) {
            // set the default path name and mark it
            path = screenDir + obj.getString(R.string.default_screen_name) + ".json";
            setScreenPath(path);
        }
        return path;
    }

    public static void setScreenPath(String path) {
        // A null path is ignored, so the stored path cannot be cleared through this method.
        if (path != null) pref.edit().putString("projectPath", path).apply();
    }

    /**
     * Writes pretty-printed JSON, truncating any existing file; failures are only logged, so
     * callers cannot tell whether the write succeeded.
     */
    public static void saveScreen(Screen scr, String path) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting(); //File storage format
        Gson gson = gsonBuilder.create();
        try (FileOutputStream fos = new FileOutputStream(path))
        { fos.write(gson.toJson(scr).getBytes()); } catch (Exception e) { log.e(e); }
    }

    public static void saveScreen() {
        saveScreen(screen, screenPath());
    }

    /**
     * screen is replaced with a fresh Screen.create() before parsing, so a missing or bad file
     * leaves that new object in place and only logs the exception.
     */
    public static void readScreen() {
        screen = Screen.create();
        JsonObject json = JsonDeal.file2Json(screenPath());
        try { JsonDeal.json2Screen(json, screen); } catch (Exception e) { log.e(e); }
    }

    /**
     * The path is stored before saving, so saveScreen() writes the new empty screen to filename.
     */
    public static void newScreen(String filename) {
        screen = Screen.create();
        setScreenPath(filename);
        saveScreen();
    }

    public static boolean isFirstTime() {
        return previousVersionCode == 0;
    }

    /**
     * True whenever the stored previous version code is below the constant onCreate writes,
     * including on first install where it is 0.
     */
    public static boolean isUpdate() {
        return 2101101702 > previousVersionCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        obj = this;

        { // init localization first
            // Each key becomes a Locale through its language tag; LocaleChanger gets this list of
            // supported locales before any other resource text is loaded.
            String[] keys = getResources().getStringArray(R.array.language_keys);
            List<Locale> al = new ArrayList<>(keys.length);
            for (String s : keys) {
                al.add(Locale.forLanguageTag(s));
            }
            LocaleChanger.initialize(getApplicationContext(), al);
        }

        Resources resources = getResources();

        { // basic initialization
            inDataDir = getFilesDir().getAbsolutePath() + File.separator;
            String sdCard = Environment.getExternalStorageDirectory().toString() + File.separator;
            extDataDir = sdCard + "com.velnofen.led/";

            // Data goes to internal storage; the extData paths below are used for rom, glow, logs
            // and other shared files.
            dataDir = inDataDir;
            romDir = extDataDir + "rom";
            glowDir = extDataDir + "glow/";
            logDir = extDataDir + "log/";

            log.connect(new log.LogcatSlot());
            // Messages go both to logcat and to files under logDir.
            log.connect(new log.FileSlot(logDir));

            // The handler logs, then passes the exception on to the handler it replaces.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionLogger(Thread.getDefaultUncaughtExceptionHandler()));

            // check if it is the first time after an update
            pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Read before the put below; swapping the two would make isFirstTime and isUpdate see
            // the current version.
            previousVersionCode = pref.getInt("versionCode", 0);
            pref.edit().putInt("versionCode", 2101101702).apply();
            opMode = pref.getInt(OP_MODE_KEY, OP_MODE_LITE);
        }

        // obtain screen dimension
        {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // getSize reports the display area available to the app in current orientation, so
            // width and height swap on rotation.
            display.getSize(size);

            phonewidth = size.x;
            phoneheight = size.y;
            log.v("screen size: %dx%d", phoneheight, phonewidth);
        }

        // bugly upgrade
        {
            // 自定义特殊环境的提示文案
            Beta.strToastYourAreTheLatestVersion = resources.getString(R.string.bugly_toast_latest);
            Beta.strToastCheckUpgradeError = resources.getString(R.string.bugly_toast_check_err);
            Beta.strToastCheckingUpgrade = resources.getString(R.string.bugly_toast_checking);
            Beta.strNotificationDownloading = resources.getString(R.string.bugly_notify_downloading);
            Beta.strNotificationClickToView = resources.getString(R.string.bugly_notify_click_view);
            Beta.strNotificationClickToInstall = resources.getString(R.string.bugly_notify_click_install);
            Beta.strNotificationClickToRetry = resources.getString(R.string.bugly_notify_click_retry);
            Beta.strNotificationDownloadSucc = resources.getString(R.string.bugly_notify_downloaded);
            Beta.strNotificationDownloadError = resources.getString(R.string.bugly_notify_download_err);
            Beta.strNotificationHaveNewVersion = resources.getString(R.string.bugly_notify_has_new);
            Beta.strNetworkTipsMessage = resources.getString(R.string.bugly_tip_msg);
            Beta.strNetworkTipsTitle = resources.getString(R.string.bugly_tip_title);
            Beta.strNetworkTipsConfirmBtn = resources.getString(R.string.bugly_tip_continue);
            Beta.strNetworkTipsCancelBtn = resources.getString(R.string.bugly_tip_cancel);

            Beta.strUpgradeDialogVersionLabel = resources.getString(R.string.bugly_dlg_version);
            Beta.strUpgradeDialogFileSizeLabel = resources.getString(R.string.bugly_dlg_size);
            Beta.strUpgradeDialogUpdateTimeLabel = resources.getString(R.string.bugly_dlg_time);
            Beta.strUpgradeDialogFeatureLabel = resources.getString(R.string.bugly_dlg_feature_label);
            Beta.strUpgradeDialogUpgradeBtn = resources.getString(R.string.bugly_dlg_update);
            Beta.strUpgradeDialogInstallBtn = resources.getString(R.string.bugly_dlg_install);
            Beta.strUpgradeDialogRetryBtn = resources.getString(R.string.bugly_dlg_retry);
            Beta.strUpgradeDialogContinueBtn = resources.getString(R.string.bugly_dlg_continue);
            Beta.strUpgradeDialogCancelBtn = resources.getString(R.string.bugly_dlg_later);

            Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
                @Override
                public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                // Relies on the upgrade dialog layout holding views tagged "beta_title" and
                // "beta_upgrade_feature", whose texts are replaced each time the dialog resumes.
                @Override
                public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                    TextView t = view.findViewWithTag("beta_title");
                    t.setText(R.string.bugly_dlg_title);

                    t = view.findViewWithTag("beta_upgrade_feature");
                    t.setText(R.string.bugly_dlg_feature);
                }

                @Override
                public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                }
            };

            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel("AcmeChinaXshowMultiNoAdNoGlowNoImageNoStore");
            // The channel is set both in the strategy and directly on Bugly, before init runs.
            Bugly.setAppChannel(getApplicationContext(), "AcmeChinaXshowMultiNoAdNoGlowNoImageNoStore");

            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        }

        // Colour strings are copied in resource order from color_array.
        corlorlist = new ArrayList<>();
        String[] color = resources.getStringArray(R.array.color_array);
        for (String clr : color) {
            corlorlist.add(clr);
        }

        // These paths are assigned last, so nothing earlier in onCreate may use screenDir,
        // ldeModulesDir, fontsDir or buildPath.
        screenDir = extDataDir + "project/";
        anchorPath = extDataDir + "anchor.zip";
        ldeModulesDir = inDataDir + "screen_paras/";
        bordersDir = inDataDir + "borders/";
        fontsDir = extDataDir + "fonts/"; // font family dir
        buildPath = extDataDir + "build/";
        coreDir = extDataDir + "core/";
    }

    /**
     * Any exception aborts the remaining steps; if creating .nomedia throws, the project, module,
     * border and font folders are not created.
     */
    public void initExtData() {
        try {
            new File(extDataDir).mkdirs();
            // An empty .nomedia file keeps the Android media scanner from indexing the folder's
            // contents; createNewFile does nothing if it already exists.
            new File(extDataDir + ".nomedia").createNewFile();
            new File(screenDir).mkdirs();
            new File(ldeModulesDir).mkdirs();
            new File(bordersDir).mkdirs();

            new File(fontsDir).mkdirs(); // create font folder if it does not exist
        } catch (Exception e) {
            log.e(e);
        }

    }

    /**
     * Starts from the built-in font families in the resource arrays, then adds each listed font
     * whose file exists in fontsDir, keyed by its full path.
     */
    public static ResStrMap loadFontsList(Context context, List<Font> lf) {
        ResStrMap rsm = new ResStrMap(context, R.array.font_family_keys, R.array.font_family_value);

        // Only the language part is used, so "de-AT" looks up "de"; when that is absent the
        // defaultLang text is used, and a null description is added if both are missing.
        String lang = Locale.getDefault().getLanguage();

        // A null list returns only the built-in families.
        if (lf == null) return rsm;

        for (Font font : lf) {
            if (font == null) continue;
            String filename = fontsDir + font.fontFileName; // font family dir
            File file = new File(filename);
            if (file.exists()){
                String desc = font.descriptions.get(lang);
                if (desc == null) desc = font.descriptions.get(defaultLang);
                rsm.add(filename, desc);
            }
        }

        return rsm;
    }

    /**
     * A missing or malformed fonts.txt leaves fl null, so the result holds only the built-in
     * families.
     */
    public static ResStrMap loadFontsList(Context context) {
        List<Font> fl = null;
        try (FileReader fr = new FileReader(fontsDir + fontListFileName)) {
            Gson gson = new Gson();
            fl = gson.fromJson(fr, new TypeToken<List<Font>>(){}.getType());
        } catch (IOException | JsonParseException e) {
            // do nothing
        }

        return loadFontsList(context, fl);
    }

    public void destory() {
        System.exit(0);
    }

    /**
     * Takes a full path instead of a name in the app's files directory; returns false for
     * directories and missing files, otherwise the result of File.delete.
     */
    @Override
    public boolean deleteFile(String filename) {
        File file = new File(filename);
        if(file.isFile() && file.exists())
            return file.delete();
        else
            return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale chosen through LocaleChanger after the system configuration
        // changes.
        LocaleChanger.onConfigurationChanged();
    }

    /**
     * Default handler installed in onCreate; logs every uncaught throwable, then hands it to the
     * handler that was in place before.
     */
    static class ExceptionLogger implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        ExceptionLogger(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
            log.wtf(e);
            // With no earlier handler, the exception is only logged.
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}
