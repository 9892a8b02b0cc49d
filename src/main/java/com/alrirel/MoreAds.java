/*
 * Shows a screen of cards that each open another app or, when that app is not installed, its store
 * page, plus one card that searches the store by publisher name. onCreate inflates the layout,
 * sets the custom action bar title and attaches one click listener per card. Each listener catches
 * ActivityNotFoundException and shows a toast instead. The up button finishes the activity.
 */
package com.alrirel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class MoreAds extends AppCompatActivity {
	/**
	 * Found in onCreate. Each listener builds its intent on every tap, so installing or removing
	 * an app while this screen is open takes effect on the next tap.
	 */
	CardView myStoreCard, otherApp1Card, otherApp2Card, otherApp3Card, otherApp4Card;
	LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_ads);
		layout = findViewById(R.id.ll);
		otherApp1Card = (CardView) findViewById(R.id.OtherApp1);
		otherApp2Card = (CardView) findViewById(R.id.OtherApp2);
		otherApp3Card = (CardView) findViewById(R.id.OtherApp3);
		otherApp4Card = (CardView) findViewById(R.id.OtherApp4);
		myStoreCard = (CardView) findViewById(R.id.myStore);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		// The custom action bar layout must contain a view named action_bar_title, which is
		// resolved by name at run time and used without a null check.
		TextView titleTextView = (TextView) findViewById(
				getResources().getIdentifier("action_bar_title", "id", getPackageName()));
		titleTextView.setText(getString(R.string.more_ads));
		//Enabling the up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		otherApp1Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A launch intent is returned only for an installed package with a launcher
					// activity, and null selects the store fallback below.
					Intent otherApp1Intent = MoreAds.this.getPackageManager().getLaunchIntentForPackage("com.recipess.oum.walid");
					if (otherApp1Intent != null) {
						otherApp1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						otherApp1Intent = new Intent(Intent.ACTION_VIEW);
						otherApp1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// If no app handles market: URIs, startActivity throws and the catch shows
						// the toast.
						otherApp1Intent.setData(Uri.parse("market://details?id=" + "com.recipess.oum.walid"));
					}
					startActivity(otherApp1Intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(MoreAds.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		otherApp2Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Uses the same install-or-store pattern as the first card, with a different
					// package.
					Intent otherApp2Intent = MoreAds.this.getPackageManager().getLaunchIntentForPackage("com.recipes.marocaines");
					if (otherApp2Intent != null) {
						otherApp2Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						otherApp2Intent = new Intent(Intent.ACTION_VIEW);
						otherApp2Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						otherApp2Intent.setData(Uri.parse("market://details?id=" + "com.recipes.marocaines"));
					}

					startActivity(otherApp2Intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(MoreAds.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		otherApp3Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent otherApp3Intent = MoreAds.this.getPackageManager().getLaunchIntentForPackage("com.example.musicapp");
					if (otherApp3Intent != null) {
						otherApp3Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						otherApp3Intent = new Intent(Intent.ACTION_VIEW);
						otherApp3Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						otherApp3Intent.setData(Uri.parse("market://details?id=" + "com.example.musicapp"));
					}

					startActivity(otherApp3Intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(MoreAds.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		otherApp4Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent otherApp4Intent = MoreAds.this.getPackageManager().getLaunchIntentForPackage("com.recipes.oumacil");
					if (otherApp4Intent != null) {
						otherApp4Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						otherApp4Intent = new Intent(Intent.ACTION_VIEW);
						otherApp4Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						otherApp4Intent.setData(Uri.parse("market://details?id=" + "com.recipes.oumacil"));
					}
					startActivity(otherApp4Intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(MoreAds.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		myStoreCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent myStoreIntent = new Intent(Intent.ACTION_VIEW);
					// Searches the store for every app listed under the given publisher name.
					myStoreIntent.setData(Uri.parse("market://search?q=pub:" + "Sample Studio"));
					startActivity(myStoreIntent);
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(MoreAds.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
							.show();

				}
			}
		});


	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up button enabled in onCreate. Finishing returns to whichever
		// activity opened this one, such as Home.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
