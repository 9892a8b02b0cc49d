/*
 * Shows one web page full-screen in a WebView. onCreate inflates halawiyat_main, sets a
 * WebViewClient so links open inside the view, then loads the address kept in the halawiyat_url
 * string resource.
 */
package com.alrirel.halawiyat.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.alrirel.R;

/**
 * The halawiyat web page, opened from Home's card and from the drawer.
 */
public class HalawiyatMainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.halawiyat_main);
		WebView webView = findViewById(R.id.webView);
		// A plain WebViewClient keeps the page's links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		// The address comes from resources, so changing the page needs no code change; HomeTest
		// compares the last loaded URL with this same string.
		webView.loadUrl(getString(R.string.halawiyat_url));
	}
}
