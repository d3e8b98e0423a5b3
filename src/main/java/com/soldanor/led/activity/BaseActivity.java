package com.soldanor.led.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;

import java.util.Locale;

/**
 * Base of the program's screens: each shows the language chosen with LocaleChanger, and a screen
 * that is open when the language changes is made again in the new one.
 */
public class BaseActivity extends AppCompatActivity {
    private Locale locale;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locale = Locale.getDefault();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!locale.equals(Locale.getDefault())) recreate();
    }
}
