package com.soldanor.led.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the program's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
