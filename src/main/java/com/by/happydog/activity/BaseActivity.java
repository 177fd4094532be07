package com.by.happydog.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that register themselves with BaseApplication.
 */
public class BaseActivity extends AppCompatActivity {
}
