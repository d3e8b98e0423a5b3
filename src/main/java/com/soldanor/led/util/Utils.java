/*
 * Static helpers for the LED app: a color picker limited to presets, checks that the phone is on
 * the controller's Wi-Fi by its SSID prefix, locale lookups, a compact timestamp and a weekday
 * index shift. The Wi-Fi helpers form a chain. getSSid reads and cleans the connected network name
 * through App.obj. isSsidSoldanor and getSsidSoldanorName test for or strip the "KLX_" or "KL_"
 * prefix. checkWifiSoldanor adds a toast when the test fails.
 */
package com.soldanor.led.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;
import com.soldanor.led.R;
import com.soldanor.led.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

public class Utils {

    /**
     * Opens a dialog limited to eight fixed swatches, with custom colors, the alpha slider and
     * shades turned off; color is the swatch shown as selected, and the pick is reported through
     * dialogListener.
     */
    public static void showColorPicker(FragmentActivity activity, int color, ColorPickerDialogListener dialogListener) {
        ColorPickerDialog dialog = ColorPickerDialog
                .newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setColor(color)
                .setAllowPresets(true)
                .setPresets(new int[]{0xffff0000,0xff00ff00,0xff0000ff,0xffffff00,0xffff00ff,0xff00ffff,0xffffffff,0xff000000})
                .setAllowCustom(false)
                .setShowAlphaSlider(false)
                .setShowColorShades(false)
                .setColorShape(ColorShape.CIRCLE)
                .create();
        dialog.setColorPickerDialogListener(dialogListener);
        dialog.show(activity.getSupportFragmentManager(), "color-picker-dialog");

    }

    /**
     * On a non-matching network this shows a short toast and returns false, so a caller can simply
     * abort on false.
     */
    public static boolean checkWifiSoldanor(Context ctx) {
        if(!isWifiSoldanor()) {
            ToastCompat.makeText(ctx, R.string.plsfindwifi, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean isWifiSoldanor() {
        return isSsidSoldanor(getSSid());
    }

    /**
     * Strips the prefix: "KL_Stage" gives "Stage" and "KLX_A1" gives "A1". Returns null when there
     * is no readable SSID or no prefix; the checks are case-sensitive.
     */
    public static String getSsidSoldanorName() {
        String ssid=getSSid();
        if(ssid==null)
            return null;
        if(ssid.startsWith("KLX_")){
            return ssid.substring(4);
        }
        else if(ssid.startsWith("KL_"))
            return ssid.substring(3);
        else
            return null;
    }

    public static boolean isSsidSoldanor(String ssid)
    {
        if (ssid==null)
            return false;

        if(ssid.startsWith("KLX_") ||
           ssid.startsWith("KL_"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Each missing step returns null instead of throwing, so callers need only one null check.
     */
    public static String getSSid(){
        WifiManager wifiManager = (WifiManager) App.obj.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager==null)
            return null;

        WifiInfo wifiInfo=  wifiManager.getConnectionInfo();
        if(wifiInfo==null)
            return null;

        String ssid=wifiInfo.getSSID();
        if(ssid==null)
            return null;

        // Android wraps names it can decode as UTF-8 in double quotes; this removes them, along
        // with any quote inside the name itself.
        ssid = ssid.replace("\"", "");
        if(ssid==null || ssid.isEmpty())
            return null;

        // Android reports this placeholder when the real name can't be read.
        if(ssid.equals("<unknown ssid>"))
            return null;

        return ssid;
    }

    //default language of android system
    public static Locale defaultLocale() {
        return Locale.getDefault();

    }

    //current locale of the given context
    public static Locale currentLocale(Context context) {
        Locale locale = null;
        // From API 24 the configuration holds a locale list, and its first entry has the highest
        // priority.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;

    }

    //系统语言
    public static Locale systemLocale() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Formats the current moment as 14 digits, from the four-digit year down to seconds on a
     * 24-hour clock, in the default time zone.
     */
    @SuppressLint("SimpleDateFormat") public static String getTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * Shifts 1..7 down to 0..6. Any other input also gives 0, so an input of 1 and an out-of-range
     * input can't be told apart.
     */
    public static int getweek(int i){
        int week=0;
        switch (i) {
            case 1:
                week=0;
                break;
            case 2:
                week=1;
                break;
            case 3:
                week=2;
                break;
            case 4:
                week=3;
                break;
            case 5:
                week=4;
                break;
            case 6:
                week=5;
                break;
            case 7:
                week=6;
                break;

        }
        return week;
    }
}
