package com.ko.android.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities.
 */
public abstract class SuperActivity extends AppCompatActivity {
}
