/*
 * Sets the developers layout and does nothing else; it reads no input, keeps no state and starts
 * nothing.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Developers screen, opened from the login screen and from the survey form. It only says who made
 * the app.
 */
public class DevelopersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developers);
    }
}
