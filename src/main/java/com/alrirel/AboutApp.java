/*
 * Shows a static about screen: onCreate only inflates the about_app layout, so all of its text and
 * images come from that layout.
 */
package com.alrirel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The about screen opened from the drawer: the app's name and a short text about it.
 */
public class AboutApp extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app);
	}
}
