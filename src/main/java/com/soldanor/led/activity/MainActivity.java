/*
 * Drives the main editing screen for LED display programs. It loads the screen description held in
 * App, shows the current program scaled in a draggable, zoomable preview, and shows a tabbed
 * settings pager that matches the type of the selected area. Switching programs goes through
 * openProgram and openNewProgram, which recenter the preview, rebuild one AreaView per area and
 * select the program's first non-glow area. Edits then go through updateCurrentProgram, which
 * saves and redraws. A broadcast receiver tracks Wi-Fi, location and connectivity changes and
 * starts background tasks, and a weakly held Handler lets other code post screen reloads and
 * page-button refreshes back here. A lite/expert mode flag in App gates adding, deleting and
 * arranging areas.
 */
package com.soldanor.led.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.GlowArea;
import com.soldanor.led.bean.json.ImageArea;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.bean.json.SlideArea;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.bean.json.text.TextArea;
import com.soldanor.led.fragment.AreaBorderFragment;
import com.soldanor.led.fragment.AreaRectFragment;
import com.soldanor.led.fragment.CalendarFragment;
import com.soldanor.led.fragment.ClockFragment;
import com.soldanor.led.fragment.ProgramListFragment;
import com.soldanor.led.fragment.SlideFragment;
import com.soldanor.led.fragment.TextFragment;
import com.soldanor.led.util.BitmapUtil;
import com.soldanor.led.util.DensityUtil;
import com.soldanor.led.util.TimeUtils;
import com.soldanor.led.util.Utils;
import com.soldanor.led.view.AreaView;
import com.soldanor.led.view.CalendarAreaView;
import com.soldanor.led.view.ClockAreaView;
import com.soldanor.led.view.ProgramView;
import com.soldanor.led.view.SlideAreaView;
import com.soldanor.led.view.TextAreaView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import me.drakeet.support.toast.ToastCompat;

/**
 * Clicks and touches from most of the activity's widgets go to the shared onClick and onTouch
 * switches, which are keyed by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell results
     * apart; only the arrange result is acted on.
     */
    private static final int REQUEST_SEND = 1;
    private static final int REQUEST_ARRANGE = 2;

    private LinearLayout wifiLayout;
    ImageView wifiIcon;
    TextView wifiText;
    private LinearLayout readParaLayout;
    private LinearLayout addAreaLayout;
    ImageView addArea;
    private LinearLayout delAreaLayout;
    ImageView delArea;
    private LinearLayout sendLayout;
    private LinearLayout helpLayout;
    DrawerLayout mindrawer;
    TextView btnCurrentProgram;
    TextView btnPrograms;
    TextView btnConfig;
    ImageView btnPreviousProgram;
    ImageView btnNextProgram;
    ImageView opMode;

    ProgramListFragment programsFragment;
    RelativeLayout show_layout;
    TranslateAnimation mShowAction;
    TranslateAnimation mHiddenAction;

    ProgramView programView;
    /**
     * Preview origin captured at ACTION_DOWN, so each move event computes the position from the
     * drag start instead of adding up small steps.
     */
    int programDownX, programDownY;
    int programX;
    int programY;
    /**
     * Integer scale factor: each LED pixel is drawn as zoom × zoom phone pixels, and the label
     * shows zoom × 100, so 4 reads "400%"; setZoom keeps it within 1..16.
     */
    int zoom = 4;
    private Button btn_big;
    private Button btn_small;
    TextView zoomText;
    private Button btn_reset;
    private Button arrange;
    private Button lastPage;
    private Button nextPage;
    TextView pageIndicator;

    /**
     * Index into App.screen.programDescribe; it is not bounds-checked when set, and currentProgram
     * returns null when it is out of range.
     */
    public int currentProgramIndex = 0;

    //当前选中区域
    Area currentAreaObj = null;

    LinearLayout areaConfig;
    TabLayout areaTabs;
    ViewPager textFragmentPager,
              calendarFragmentPager,
              clockFragmentPager,
              slideFragmentPager;
    /**
     * The settings pager now shown, or null when no area is selected or the area's type has no
     * pager.
     */
    ViewPager currentFragmentPager;
    /**
     * Raw screen coordinates of the finger at the start of a preview drag.
     */
    float downX, downY;

    /**
     * Time of the last back press, used for the press-twice-within-2000-ms exit.
     */
    private long mExitTime;

    public static final String SCREEN_MODEL = "SCREEN_MODEL";

    /**
     * Message codes handled by MainHandler and sent through postMsg.
     */
    public static final int READ_SCREEN = 0;
    public static final int LOAD_SCREEN = 1;
    public static final int UPDATE_PAGE_BUTTONS = 5;

    /**
     * Time the lite-mode toast was last shown; checkOpMode uses it to show that toast at most once
     * every 2 seconds.
     */
    long promtOpModeTime = 0;

    /**
     * Last AuditWifiPwd task started, kept so the next network event can cancel it before starting
     * a new one.
     */
    AuditWifiPwd auditWifiPwd = null;

    /**
     * Size and extent of the clock pointer shape the older HourPointer view works out.
     */
    public static int width, height, x, y;

    /**
     * When set, the Wi-Fi receiver calls its ableUpgrade on every change in the connection label.
     */
    public RomUpgradeActivity romUpgradeActivity = null;

    private MainHandler handler;
    private BroadcastReceiver bcastReceiver;

    /**
     * Order matters here: obj is set first because switchOpMode and checkOpMode go through it, LED
     * modules are loaded before readScreen looks one up by model name, and the handler exists
     * before anything can post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle to the latest instance, used by code that has no direct reference to this
        // activity.
        obj = this;
        setContentView(R.layout.activity_main);

        App.loadLedModules();
        App.loadFontsList(this);
        handler = new MainHandler(this);

        wifiLayout = findViewById(R.id.wifiLayout);
        wifiLayout.setOnClickListener(this);
        wifiIcon = findViewById(R.id.wifiIcon);
        wifiText = findViewById(R.id.wifiText);
        readParaLayout = findViewById(R.id.readParaLayout);
        readParaLayout.setOnClickListener(this);
        addAreaLayout = findViewById(R.id.addAreaLayout);
        addAreaLayout.setOnClickListener(this);
        addArea = findViewById(R.id.addArea);
        delAreaLayout = findViewById(R.id.delAreaLayout);
        delAreaLayout.setOnClickListener(this);
        delArea = findViewById(R.id.delArea);
        sendLayout = findViewById(R.id.sendLayout);
        sendLayout.setOnClickListener(this);
        helpLayout = findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(this);
        // The help entry stays visible only when the app locale's language is "zh".
        if (!Utils.currentLocale(App.obj.getApplicationContext()).getLanguage().equals("zh")) {
            helpLayout.setVisibility(View.GONE);
        }

        btnCurrentProgram = findViewById(R.id.current_program);
        btnCurrentProgram.setOnClickListener(this);//点击出来节目列表或者编辑节目

        btnPreviousProgram = findViewById(R.id.previous_program);
        btnPreviousProgram.setOnTouchListener(this);
        btnNextProgram = findViewById(R.id.next_program);
        btnNextProgram.setOnTouchListener(this);
        opMode = findViewById(R.id.opMode);
        opMode.setOnClickListener((view)->{switchOpMode(this, null);});

        btnConfig = findViewById(R.id.btn_config);//设置界面
        btnPrograms = findViewById(R.id.btn_programs);//节目列表

        //侧边栏控件
        mindrawer = findViewById(R.id.maindrawer);
        // Must exist in the layout, because openNewProgram calls its initData on every program
        // switch.
        programsFragment = (ProgramListFragment) getSupportFragmentManager().findFragmentById(R.id.programFragment);

        show_layout = findViewById(R.id.previewLayout);
        show_layout.setOnTouchListener(this);

        // Show slides the view down from one of its own heights above into place; hide does the
        // reverse; both take 250 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(250);

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        mHiddenAction.setDuration(250);

        //节目预览区
        programView = findViewById(R.id.father);
        // Clips area views to the preview bounds so that areas extending past the LED edge are not
        // drawn outside it.
        programView.setClipChildren(true);

        btnPrograms.setOnClickListener(this);
        btnConfig.setOnClickListener(this);

        btn_small = findViewById(R.id.btn_small);//缩小
        btn_small.setOnTouchListener(this);
        zoomText = findViewById(R.id.tv_scale);
        zoomText.setText(zoom * 100 + "%");
        btn_big = findViewById(R.id.btn_big);//放大
        btn_big.setOnTouchListener(this);
        btn_reset = findViewById(R.id.btn_reset);//初始化
        btn_reset.setOnClickListener(this);

        arrange = findViewById(R.id.btn_arrange);//排版
        arrange.setOnClickListener(this);

        //imag区域的预览按钮控件
        lastPage = findViewById(R.id.btn_last_page);
        lastPage.setOnTouchListener(this);
        nextPage = findViewById(R.id.btn_next_page);
        nextPage.setOnTouchListener(this);
        pageIndicator = findViewById(R.id.btn_page_indicator);

        areaConfig = findViewById(R.id.areaConfig);
        areaTabs = findViewById(R.id.areaTabs);
        // Each area type gets its own pager holding one type-specific page. The adapter adds
        // border and location pages, so each pager has three tabs. All four start hidden in
        // areaConfig, and updateCurrentAreaFragments shows one of them.
        textFragmentPager = createAreaFragmentPager(R.id.textFragmentPager,
                Arrays.asList(new TextFragment()),
                Arrays.asList(R.string.text));
        calendarFragmentPager = createAreaFragmentPager(R.id.calendarFragmentPager,
                Arrays.asList(new CalendarFragment()),
                Arrays.asList(R.string.calendar));
        clockFragmentPager = createAreaFragmentPager(R.id.clockFragmentPager,
                Arrays.asList(new ClockFragment()),
                Arrays.asList(R.string.clock));
        slideFragmentPager = createAreaFragmentPager(R.id.slideFragmentPager,
                Arrays.asList(new SlideFragment()),
                Arrays.asList(R.string.image));

        listenWifi();

        readScreen();

        // Saving right after readScreen persists any LED module that readScreen copied from the
        // launch intent.
        App.saveScreen();

        // Applies the stored lite/expert mode to the mode icon and the add/delete buttons.
        setOpMode();
    }

    public void loadScreen() {
        openProgram(0);
    }

    /**
     * Reloads App.screen. If the launching intent carries SCREEN_MODEL, that module's settings are
     * copied onto the screen and the extra is removed, so a later READ_SCREEN message does not
     * apply it again. Program 0 is then opened.
     */
    public void readScreen() {
        App.readScreen();
        Intent intent = getIntent();
        if (intent != null) {
            String model = intent.getStringExtra(SCREEN_MODEL);
            if (model != null) {
                App.screen.copyLedModule(App.getLedModuleByModel(model));
                intent.removeExtra(SCREEN_MODEL);
            }
        }

        loadScreen();
    }

    public void showProgramConfig() {
        mindrawer.openDrawer(Gravity.LEFT);
    }

    public void hideProgramConfig() {
        mindrawer.closeDrawer(Gravity.LEFT);
    }

    /**
     * Any exception, such as an index out of range, gives null, so callers must check for null
     * before using the result.
     */
    public Program currentProgram() {
        try {
	           return App.screen.programDescribe.get(currentProgramIndex);       	     
        } catch (Exception e) {
			return null;
		}
    }

    public void openProgram(int n) {
        hideProgramConfig();
        openNewProgram(n);
    }

    /**
     * Unlike openProgram, this leaves the drawer as it is. The index is set first because the
     * title, preview and area lookup all read it. When the program has no non-glow area or is
     * missing, the selection becomes null, which hides the settings pager.
     */
    public void openNewProgram(int n) {
        currentProgramIndex = n;
        updateProgramTitle();
        resetProgramViewPos();
        updateProgramViewContent();
        programsFragment.initData();
        Area area = null;
        try {
            area = currentProgram().nonGlowAreas().get(0);
        } catch (Exception e) {
        }
        setCurrentArea(area);
    }

    /**
     * Call after any change to the current program's areas: it saves first, then recomputes the
     * preview size, rebuilds area views and refreshes the visible settings pages.
     */
    void updateCurrentProgram() {
        App.saveScreen();
        updateProgramViewGeo();
        updateProgramViewContent();
        updateCurrentAreaFragments();
    }

    /**
     * Does nothing on the first program.
     */
    void openPreviousProgram() {
        if (currentProgramIndex < 1)
            return;

        openProgram(currentProgramIndex - 1);
    }

    /**
     * Does nothing on the last program; for example, with 3 programs and index 2, the check 2 >= 2
     * returns early.
     */
    void openNextProgram() {
        if (currentProgramIndex >= App.screen.getProgramDescribe().size() - 1)
            return;

        openProgram(currentProgramIndex + 1);
    }

    /**
     * The title shows a 1-based number. The arrows at either end use INVISIBLE rather than GONE so
     * the layout keeps their space.
     */
    void updateProgramTitle() {
        btnCurrentProgram.setText(getResources().getString(R.string.programname) + " " + (currentProgramIndex + 1));
        btnPreviousProgram.setVisibility(currentProgramIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        btnNextProgram.setVisibility(currentProgramIndex == App.screen.getProgramDescribe().size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Values outside 1..16 are ignored, so zooming out at 1 or in at 16 does nothing. Area views
     * are rebuilt because their size and margins are multiplied by zoom.
     */
    void setZoom(int n) {
        if (n < 1 || n > 16)
            return;

        zoom = n;
        zoomText.setText(zoom * 100 + "%");
        updateProgramViewGeo();
        updateProgramViewContent();
    }

    void zoomIn() {
        setZoom(zoom + 1);
    }

    void zoomOut() {
        setZoom(zoom - 1);
    }

    public void updateProgramViewContent() {
        programView.invalidate();
        updateProgramAreasView();
    }

    /**
     * Centers horizontally: with a phone 1080 wide, a 128-wide screen and zoom 4, x = (1080 − 512)
     * / 2 = 284. The top is fixed at 40 dp. If the scaled screen is wider than the phone, x is
     * negative and the preview starts left of the edge.
     */
    void resetProgramViewPos() {
        //初始化居中
        programX = (App.phonewidth - App.screen.getLedScreenConfig().getWidth() * zoom) / 2;
        programY = DensityUtil.dip2px(this, 40);
        updateProgramViewGeo();
    }

    /**
     * No clamping is done, so a drag can move the preview partly or fully off screen.
     */
    void setProgramViewPos(int X, int Y) {
        programX = X;
        programY = Y;
        updateProgramViewGeo();
    }

    /**
     * The preview is sized to the LED dimensions times zoom and placed inside the RelativeLayout
     * by left and top margins.
     */
    void updateProgramViewGeo() {
        int w = App.screen.getLedScreenConfig().getWidth() * zoom;
        int h = App.screen.getLedScreenConfig().getHeight() * zoom;

        //location on parent
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.setMargins(programX, programY, 0, 0);
        programView.setLayoutParams(layoutParams);
    }

    /**
     * View references and glow caches are cleared on every area of every program, not only the
     * current one, so no area keeps a view that was just removed. A view is then built for each
     * current area of the four handled types; any other type is skipped and keeps a null view.
     */
    private void updateProgramAreasView() {
        programView.removeAllViews();
        for (Program p : App.screen.programDescribe) {
            for (Area a : p.areas()) {
                a.view = null;
                a.clearGlowCache();
            }
        }
        Program program = currentProgram();
        if (program == null)
            return;

        List<Area> objs = program.areas();
        if (objs == null || objs.size() <= 0)
            return;

        for (int i = 0; i < objs.size(); i++) {
            Area a = objs.get(i);
            AreaView view;
            if (a instanceof TextArea)
                view = new TextAreaView(this, (TextArea) a);
            else if (a instanceof SlideArea)
                view = new SlideAreaView(this, (SlideArea) a);
            else if (a instanceof CalendarArea)
                view = new CalendarAreaView(this, (CalendarArea) a);
            else if (a instanceof ClockArea)
                view = new ClockAreaView(this, (ClockArea) a);
            else
                continue;
            // Area taps go through onClick, so the fast-double-click filter applies to them too.
            view.setOnClickListener(this);
            view.setClickable(true);
            updateAreaViewGeo(a);
            programView.addView(view);
        }
    }

    public Area currentArea() {
        return currentAreaObj;
    }

    /**
     * These typed accessors return null when the selection is of another type;
     * updateCurrentAreaFragments uses them to choose a pager.
     */
    public ImageArea currentImageArea() {
        if (currentAreaObj instanceof ImageArea)
            return (ImageArea) currentAreaObj;
        return null;
    }

    public TextArea currentTextArea() {
        if (currentAreaObj instanceof TextArea)
            return (TextArea) currentAreaObj;
        return null;
    }

    public SlideArea currentSlideArea() {
        if (currentAreaObj instanceof SlideArea)
            return (SlideArea) currentAreaObj;
        return null;
    }

    public ClockArea currentClockArea() {
        if (currentAreaObj instanceof ClockArea)
            return (ClockArea) currentAreaObj;
        return null;
    }

    public CalendarArea currentCalendarArea() {
        if (currentAreaObj instanceof CalendarArea)
            return (CalendarArea) currentAreaObj;
        return null;
    }

    /**
     * The old area's view is invalidated before the switch and the new one after, so both redraw.
     * The new view is brought to the front so it is drawn over, and touched before, any areas it
     * overlaps. The settings pager is then switched to match.
     */
    public void setCurrentArea(Area area) {
        updateAreaViewContent(currentAreaObj);
        currentAreaObj = area;
        if (currentAreaObj != null && currentAreaObj.view != null)
            programView.bringChildToFront(currentAreaObj.view);
        updateAreaViewContent(currentAreaObj);
        updateCurrentAreaFragments();
    }

    /**
     * Paging controls appear only for an image area with at least two pages. The indicator is
     * 1-based and uses File.separator as the divider, so page index 0 of 3 shows "1/3" on Android.
     */
    public void updatePageButtons() {
        ImageArea a = currentImageArea();
        int visible = a != null && a.pageCount() >= 2 ? View.VISIBLE : View.GONE;
        lastPage.setVisibility(visible);
        pageIndicator.setVisibility(visible);
        nextPage.setVisibility(visible);
        if (visible == View.GONE)
            return;

        pageIndicator.setText((a.imageView().getPageIndex() + 1) + File.separator + a.pageCount());
    }

    /**
     * X, Y, W and H are already in preview pixels; a null area, or one without a view, is ignored.
     */
    public void updateAreaViewGeo(Area a, int X, int Y, int W, int H) {
        if (a == null || a.view == null)
            return;

        //location on parent
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(W, H);
        layoutParams.setMargins(X, Y, 0, 0);
        a.view.setLayoutParams(layoutParams);
    }

    /**
     * Converts LED coordinates to preview pixels: an area at (10, 0) sized 32×16 at zoom 4 gets
     * margins 40, 0 and size 128×64. Unlike the five-argument form, this reads a's fields
     * directly, so a must not be null.
     */
    public void updateAreaViewGeo(Area a) {
        updateAreaViewGeo(a, a.coordX * zoom, a.coordY * zoom, a.coordWidth * zoom, a.coordHeight * zoom);
    }

    public void updateAreaViewContent(Area a) {
        if (a != null && a.view != null)
            a.view.invalidate();
    }

    /**
     * The pager gets an id because FragmentPagerAdapter includes the container id in its fragment
     * tags, which keeps the four pagers' fragments apart. The lists are copied into ArrayLists
     * because the adapter appends to them, and Arrays.asList lists have a fixed size.
     */
    ViewPager createAreaFragmentPager(int id, List<Fragment> fragments, List<Integer> fragmentTitles) {
        ViewPager pager = new ViewPager(this);
        pager.setId(id);
        pager.setVisibility(View.GONE);
        pager.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        AreaFragmentPagerAdapter adapter = new AreaFragmentPagerAdapter(
                this,
                getSupportFragmentManager(),
                new ArrayList<Fragment>(fragments),
                new ArrayList<Integer>(fragmentTitles));
        areaConfig.addView(pager);
        pager.setAdapter(adapter);
        return pager;
    }

    /**
     * Hides the tabs and the old pager first, then picks a pager by type in the order text,
     * calendar, clock, slide. If none matches, everything stays hidden. Fragments that already
     * have a view get onResume called directly so they reload for the new area; the others are
     * skipped.
     */
    public void updateCurrentAreaFragments() {
        areaTabs.setVisibility(View.GONE);
        if (currentFragmentPager != null)
            currentFragmentPager.setVisibility(View.GONE);

        if (currentTextArea() != null) {
            currentFragmentPager = textFragmentPager;
        } else if (currentCalendarArea() != null) {
            currentFragmentPager = calendarFragmentPager;
        } else if (currentClockArea() != null) {
            currentFragmentPager = clockFragmentPager;
        } else if (currentSlideArea() != null) {
            currentFragmentPager = slideFragmentPager;
        } else {
            currentFragmentPager = null;
        }
        if (currentFragmentPager == null)
            return;

        areaTabs.setVisibility(View.VISIBLE);
        currentFragmentPager.setVisibility(View.VISIBLE);
        // Rebinds the shared TabLayout to this pager's titles, and autoRefresh keeps it in step
        // with the adapter.
        areaTabs.setupWithViewPager(currentFragmentPager, true);
        for (Fragment fragment : ((AreaFragmentPagerAdapter) currentFragmentPager.getAdapter()).fragments) {
            if (fragment.getView() != null)
                fragment.onResume();
        }
    }

    /**
     * Refreshes only the location page, and only when its view exists; setOpMode calls this after
     * a mode change.
     */
    public void updateCurrentAreaRectFragment() {
        if (currentFragmentPager == null)
            return;

        for (Fragment fragment : ((AreaFragmentPagerAdapter) currentFragmentPager.getAdapter()).fragments) {
            if (fragment instanceof AreaRectFragment && fragment.getView() != null)
                fragment.onResume();
        }
    }

    /**
     * Lite mode disables the add and delete icons. The location page is refreshed so that it reads
     * the new mode.
     */
    public void setOpMode() {
        opMode.setImageResource(App.isLite() ? R.drawable.op_mode_lite : R.drawable.op_mode_expert);
        addArea.setEnabled(!App.isLite());
        delArea.setEnabled(!App.isLite());

        updateCurrentAreaRectFragment();
    }

    /**
     * From lite mode, a dialog asks for a numeric password, and the right code switches to mode 1.
     * From expert mode, it switches to 0 at once and calls the listener with a null dialog, so
     * listeners must accept null. The update goes through obj so the main screen refreshes even
     * when context is another screen.
     */
    public void switchOpMode(Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (App.isLite()) {
            EditText et = new EditText(context);
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.input_pd)
                    .setView(et)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        String input = et.getText().toString();
                        //专家模式密码
                        if (input != null && input.equals("168")) {
                            App.setOpMode(1);
                            obj.setOpMode();
                            ToastCompat.makeText(context, R.string.switched_to_export, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeText(context, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();

                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.cancel();
                    })
                    .setOnDismissListener(onDismissListener)
                    .create()
                    .show();
        } else {
            App.setOpMode(0);
            obj.setOpMode();
            if (onDismissListener != null)
                onDismissListener.onDismiss(null);
            ToastCompat.makeText(context, R.string.switched_to_lite, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true in expert mode. In lite mode it returns false and shows the message at most
     * once per 2 seconds: taps at 0 s, 1.5 s and 2.5 s give toasts at 0 s and 2.5 s only.
     */
    public boolean checkOpMode(int messageRid) {
        if (!App.isLite())
            return true;

        long nowDateMs = Calendar.getInstance().getTime().getTime();
        if (promtOpModeTime + 2 * 1000 < nowDateMs) {
            ToastCompat.makeText(obj, messageRid, Toast.LENGTH_SHORT).show();
            promtOpModeTime = nowDateMs;
        }
        return false;
    }

    public boolean checkOpMode() {
        return checkOpMode(R.string.prompt_switch_op_mode);
    }

    /**
     * Every Wi-Fi state, location-provider or connectivity broadcast reads the current SSID. A
     * network that is not one of the devices' is shown as the offline label. When the label has
     * not changed, the receiver returns early, so repeated broadcasts do not restart tasks or
     * prompts.
     */
    private void listenWifi() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        bcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                String ssid = Utils.getSSid();
                boolean isSrv = Utils.isSsidSoldanor(ssid);
                if (!isSrv)
                    ssid = getResources().getString(R.string.wifi_offline);
                if (ssid.equals(wifiText.getText()))
                    return;

                wifiText.setText(ssid);
                wifiIcon.setImageResource(isSrv ? R.drawable.icon_z_wifi_on : R.drawable.icon_z_wifi_off);

                if (romUpgradeActivity != null)
                    romUpgradeActivity.ableUpgrade();

                // On API 27 and up, the location-settings prompt is shown once; the preference is
                // set as soon as the prompt is shown, whatever the user chooses.
                if (Build.VERSION.SDK_INT >= 27 && !App.pref.getBoolean("openLocationPrompted", false)) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(R.string.mr1_wifi_location)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                dialog.cancel();
                            })
                            .show();
                    App.pref.edit().putBoolean("openLocationPrompted", true).apply();
                }

                // On a device network, any running audit task is cancelled and a new one started.
                // In lite mode, parameters are also read automatically while the anchorGot
                // preference is false.
                if (isSrv) {
                    if (auditWifiPwd != null)
                        auditWifiPwd.cancel(true);
                    auditWifiPwd = new AuditWifiPwd(MainActivity.this);
                    auditWifiPwd.execute();

                    // In lite mode, read the parameters automatically once
                    if (App.isLite() && !App.pref.getBoolean("anchorGot", false)) {
                        new GetAnchor(MainActivity.this).execute();
                    }
                }

            }
        };
        registerReceiver(bcastReceiver, filter);
    }

    /**
     * Pending messages with the same code are removed first, so a burst of posts leaves only one
     * waiting.
     */
    public void postMsg(int msg) {
        handler.removeMessages(msg);
        handler.obtainMessage(msg).sendToTarget();
    }

    /**
     * Removes only pending messages with this code that carry the same object, so messages for
     * other objects stay queued.
     */
    public void postMsg(int msg, Object obj) {
        handler.removeMessages(msg, obj);
        handler.obtainMessage(msg, obj).sendToTarget();
    }

    /**
     * The fast-double-click guard drops quick repeat taps for every case below.
     */
    @Override
    public void onClick(View view) {
        if (TimeUtils.isFastDoubleClick())
            return;

        switch (view.getId()) {
            case R.id.addAreaLayout:
                if (!checkOpMode())
                    break;
                if (currentProgram() == null)
                    break;
                // At most 16 non-glow areas per program.
                if (currentProgram().nonGlowAreas().size() >= 16) {
                    ToastCompat.makeText(MainActivity.this, R.string.maxarea, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Each area needs at least Area.MIN_SIZE of width, so (count + 1) × MIN_SIZE must
                // fit within the program's content width.
                if ((currentProgram().nonGlowAreas().size() + 1) * Area.MIN_SIZE > currentProgram().contentWidth()) {
                    ToastCompat.makeText(MainActivity.this, R.string.areas_size_exceed, Toast.LENGTH_SHORT).show();
                    break;
                }

                PopupMenu popupMenu = new PopupMenu(MainActivity.this, addAreaLayout);
                popupMenu.inflate(R.menu.add_area_menu);
                // The order matters: updateCurrentProgram rebuilds the area views before
                // setCurrentArea, so the new area's view can be brought to the front and its
                // settings shown.
                popupMenu.setOnMenuItemClickListener(item -> {
                    Area area = null;
                    switch (item.getItemId()) {
                        case R.id.add_text:
                            area = new TextArea(currentProgram());
                            break;
                        case R.id.add_slide:
                            area = new SlideArea(currentProgram());
                            break;
                        case R.id.add_calendar:
                            area = new CalendarArea(currentProgram());
                            break;
                        case R.id.add_clock:
                            area = new ClockArea(currentProgram());
                            break;
                    }
                    if (area == null)
                        return false;

                    updateCurrentProgram();
                    setCurrentArea(area);
                    return false;
                });
                popupMenu.show();
                break;
            case R.id.delAreaLayout:
                if (!checkOpMode())
                    break;
                if (currentAreaObj == null)
                    break;

                // After the area is removed, the selection falls back to the first remaining
                // non-glow area, or to null. setCancelable(false) means the dialog closes only
                // through one of its two buttons.
                new AlertDialog.Builder(MainActivity.this).setTitle("")
                        .setMessage(R.string.suredelete)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            Program program = currentProgram();
                            program.removeArea(currentAreaObj);
                            List<Area> objs = program.nonGlowAreas();
                            updateCurrentProgram();
                            if (objs.size() == 0)
                                setCurrentArea(null);
                            else
                                setCurrentArea(objs.get(0));
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setCancelable(false)
                        .create()
                        .show();
                break;
            case R.id.readParaLayout:
                new GetAnchor(this).execute();
                break;
            case R.id.sendLayout:
                // Only the first program is checked: Send opens if any of its areas is not blank,
                // and otherwise a content-blank toast is shown.
                boolean blank = true;
                if (App.screen != null) {
                    List<Program> programDescribe = App.screen.getProgramDescribe();
                    if (programDescribe != null && programDescribe.size() > 0) {
                        Program p = programDescribe.get(0);
                        if (p != null) {
                            for (Area a : p.areas()) {
                                if (!a.isBlank()) {
                                    startActivityForResult(new Intent(MainActivity.this, SendActivity.class), REQUEST_SEND);
                                    blank = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (blank)
                    ToastCompat.makeText(this, R.string.content_blank, Toast.LENGTH_SHORT).show();
                break;
            case R.id.helpLayout:
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.help_prompt)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example"));
                            startActivity(intent);
                        })
                        .show();
                break;
            // Opens the system Wi-Fi picker through its action string, with extras that show its
            // button bar; first-time users get a long hint first.
            case R.id.wifiLayout:
                if (App.isFirstTime())
                    ToastCompat.makeText(MainActivity.this, R.string.sendprompt, Toast.LENGTH_LONG).show();

                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                intent.putExtra("extra_prefs_show_button_bar", true);
                intent.putExtra("wifi_enable_next_on_connect", true);
                startActivity(intent);

                break;
            //以下两个是关于编辑节目或者节目列表的打开跟隐藏
            case R.id.current_program:
                showProgramConfig();
                break;

            case R.id.btn_programs:
                showProgramConfig();
                break;
            case R.id.btn_config:
                startActivity(new Intent(MainActivity.this, ConfigActivity.class));
                break;

            // Restores the default zoom of 4 and recenters the preview.
            case R.id.btn_reset:
                setZoom(4);
                resetProgramViewPos();
                break;

            // Arranging requires 2 to 4 non-glow areas; the count is passed so the arrange screen
            // can offer matching layouts.
            case R.id.btn_arrange:
                if (!checkOpMode())
                    return;
                Program program = currentProgram();
                if (program == null
                        || program.nonGlowAreas().size() < 2
                        || program.nonGlowAreas().size() > 4) {
                    ToastCompat.makeText(MainActivity.this, R.string.arrange_areas_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(MainActivity.this, ArrangeActivity.class);
                i.putExtra("AREA_COUNT", program.nonGlowAreas().size());
                startActivityForResult(i, REQUEST_ARRANGE);
                break;
        }
    }

    /**
     * Only REQUEST_ARRANGE acts on its result: TAG_POSITION picks the layout. A missing or
     * negative value is ignored, and when arrangeAreas fails, a toast is shown and nothing is
     * saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_SEND:
                break;
            case REQUEST_ARRANGE:
                if (data == null)
                    return;
                int resultTag = data.getIntExtra("TAG_POSITION", -1);
                if (resultTag < 0)
                    return;
                if (!currentProgram().arrangeAreas(resultTag)) {
                    ToastCompat.makeText(this, R.string.areas_size_exceed, Toast.LENGTH_SHORT).show();
                    return;
                }
                updateCurrentProgram();
                break;
        }
    }

    /**
     * Preview drag: DOWN records the raw pointer and preview origin, and returns true so that MOVE
     * events follow. MOVE sets the position to origin plus finger delta, so an origin of (284,
     * 120) and a move of (+30, −10) give (314, 110). Raw coordinates keep the deltas steady while
     * the view under the finger moves.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.previewLayout:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        programDownX = programX;
                        programDownY = programY;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        int movedX = (int) (event.getRawX() - downX);
                        int movedY = (int) (event.getRawY() - downY);
                        setProgramViewPos(programDownX + movedX, programDownY + movedY);
                        break;
                }
                return false;

            // The buttons act on ACTION_DOWN and return false, so the touch is not consumed and
            // the view's own press handling still runs.
            case R.id.btn_small:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    zoomOut();
                }
                return false;
            case R.id.btn_big:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    zoomIn();
                }
                return false;

            case R.id.previous_program:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    openPreviousProgram();
                }
                return false;
            case R.id.next_program:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    openNextProgram();
                }
                return false;

            // Paging works only when the selection is an image area that currently has a view.
            case R.id.btn_last_page: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageArea a = currentImageArea();
                    if (a != null && a.view != null)
                        a.imageView().lastPage();
                }
            }
            return false;
            case R.id.btn_next_page: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageArea a = currentImageArea();
                    if (a != null && a.view != null)
                        a.imageView().nextPage();
                }
            }
            return false;

            default:
                return false;
        }
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a destroyed
     * activity alive, and drops messages once the activity is gone or finishing. It is created in
     * onCreate, so messages are handled on the main thread.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityWeakRef;

        public MainHandler(MainActivity activity) {
            activityWeakRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = activityWeakRef.get();
            if (activity == null || activity.isFinishing())
                return;

            switch (msg.what) {
                case LOAD_SCREEN:
                    activity.loadScreen();
                    break;
                case READ_SCREEN:
                    activity.readScreen();
                    break;
                case UPDATE_PAGE_BUTTONS: {
                    activity.updatePageButtons();
                }
                break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Appends border and location pages after the given ones, so every area pager ends with those
     * two tabs. Titles are resolved once from resource ids, in the same order as the fragments.
     * The fragment list passed in is changed in place.
     */
    static class AreaFragmentPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<String> titles = new ArrayList<>();
        public ArrayList<Fragment> fragments;

        public AreaFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<Integer> fragmentTitles) {
            // With this behavior, only the visible page is moved to the resumed state by the
            // adapter.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
            for (Integer titleId : fragmentTitles)
                titles.add(context.getString(titleId));

            fragments.add(new AreaBorderFragment());
            titles.add(context.getString(R.string.border));
            fragments.add(new AreaRectFragment());
            titles.add(context.getString(R.string.location));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * The first back press shows a toast. A second press within 2000 ms calls App's destory and
     * finishes the activity. The menu key is consumed so it does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastCompat.makeText(this, "再按一次退出系统", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                App.obj.destory();
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters the receiver that listenWifi registered in onCreate.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(bcastReceiver);
        super.onDestroy();
    }

    /**
     * Fetches five glow image catalogs, each from a directory built by GlowArea.dir with a
     * different mix of flags and fg/bg types. Every catalog that arrives is passed to
     * BitmapUtil.download along with the activity and this task.
     */
    private static class DownloadGlowTask extends AsyncTask<MainActivity, Void, Void> {
        MainActivity activity;

        @Override
        protected Void doInBackground(MainActivity... activitys) {
            // The activity comes from the first execute argument and is kept for the catalog
            // callbacks.
            activity = activitys[0];

            downloadGlow(GlowArea.dir(true, false, GlowArea.FG_TYPE.COLOR.value));
            downloadGlow(GlowArea.dir(true, false, GlowArea.FG_TYPE.IMAGE.value));
            downloadGlow(GlowArea.dir(false, true, GlowArea.BG_TYPE.GRAPH.value));
            downloadGlow(GlowArea.dir(false, false, GlowArea.BG_TYPE.GRAPH.value));
            downloadGlow(GlowArea.dir(false, false, GlowArea.BG_TYPE.IMAGE.value));
            return null;
        }

        private void downloadGlow(String dir) {
            String catalogUrl = GlowArea.catalogUrl(dir);
            // The callback is a Kotlin function, so it must return Unit.INSTANCE; a null catalog
            // is skipped.
            ImagePickerActivityKt.downloadCatalog(catalogUrl, catalog -> {
                if (catalog != null)
                    BitmapUtil.download(catalog, activity, DownloadGlowTask.this);
                return Unit.INSTANCE;
            });
        }
    }
    /**
     * Set in onCreate to the latest instance; switchOpMode and checkOpMode reach the activity
     * through it.
     */
    public static MainActivity obj;
}
