/*
 * Runs the app's main screen: a navigation drawer, four cards and an options menu that open other
 * activities, store pages, and email and share choosers. onCreate first asks the User Messaging
 * Platform for consent status and may show a consent form. It then builds the action bar and
 * drawer, wires the cards, sets up OneSignal and initializes Mobile Ads. Only when ad
 * initialization completes does it load the banner and call loadRecipesAd and loadHalawiyatAd, so
 * until then recipesAd and halawiyatAd stay null and their cards open screens directly. Each
 * loaded interstitial starts its screen from its dismissal or show-failure callback and then
 * clears its own field.
 */
package com.alrirel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrirel.halawiyat.ui.activities.HalawiyatMainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.onesignal.OneSignal;

import java.util.Map;

public class Home extends AppCompatActivity {

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private NavigationView navigationView;

	/**
	 * Found once in onCreate. recipesCard and rateCard disable themselves for one second after a
	 * tap, while halawiyatCard and moreAdsCard stay clickable at all times.
	 */
	CardView recipesCard, rateCard, halawiyatCard, moreAdsCard;
	/**
	 * Built once in onCreate before any listener or ad callback can run, then reused on every
	 * click and by the interstitial callbacks, which start these same objects.
	 */
	Intent recipesIntent, moreAdsIntent, halawiyatIntent;
	RelativeLayout layout;

	private AdView adView;
	/**
	 * Null whenever no interstitial is ready: before loading finishes, after a load failure, and
	 * after one show ends. The show methods branch on this null check to decide who opens the next
	 * screen.
	 */
	private InterstitialAd recipesAd, halawiyatAd;
	/**
	 * Set in onCreate before the update request, and read again by requestConsent to decide
	 * whether the form must be shown.
	 */
	private ConsentInformation consentInformation;
	/**
	 * Replaced with the newest form on each successful load in requestConsent.
	 */
	private ConsentForm consentForm;

	/**
	 * While an interstitial is loaded, it is shown and the recipes screen opens only when it is
	 * dismissed or fails to show. With no ad loaded, the screen opens at once.
	 */
	private void showRecipesAd() {
		if (recipesAd != null) {
			recipesAd.show(this);
		} else {
			startActivity(recipesIntent);
		}

	}

	/**
	 * Same branch as showRecipesAd, applied to halawiyatAd and halawiyatIntent. When an ad is
	 * present, opening the screen is left to that ad's callbacks.
	 */
	private void showHalawiyatAd() {
		if (halawiyatAd != null) {
			halawiyatAd.show(this);
		} else {
			startActivity(halawiyatIntent);
		}

	}

	/**
	 * Requests one interstitial and, on success, stores it in recipesAd and attaches callbacks
	 * that open recipesIntent once the ad closes or cannot show. Both outcomes clear recipesAd,
	 * and loads are started only from the ad initialization callback in onCreate, so after one
	 * shown ad later taps open the screen directly. Uses the same ad unit string as
	 * loadHalawiyatAd.
	 */
	public void loadRecipesAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getString(R.string.team_dz_interstitial), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						Home.this.recipesAd = interstitialAd;
						Log.i("MainActivity ----- : ", "onAdLoaded");
						// The callback is attached before the ad is stored for use, so
						// showRecipesAd never shows an ad that lacks a path on to recipesIntent.
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Starting the activity here, rather than in showRecipesAd, keeps
								// the recipes screen from opening underneath the ad while it is
								// still visible.
								startActivity(recipesIntent);
								Home.this.recipesAd = null;
								Log.d("TAG", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								startActivity(recipesIntent);
								Home.this.recipesAd = null;

								Log.d("TAG", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.i("MainActivity ----- : ", loadAdError.getMessage());
						// Leaving the field null makes showRecipesAd fall back to opening the
						// screen at once.
						recipesAd = null;
					}
				});

	}

	/**
	 * Counterpart of loadRecipesAd for the halawiyat card. It shares the ad unit string but keeps
	 * its own field and callbacks, so the two ads load, show and clear independently.
	 */
	public void loadHalawiyatAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getString(R.string.team_dz_interstitial), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						Home.this.halawiyatAd = interstitialAd;
						Log.i("MainActivity ----- : ", "onAdLoaded");
						// Reads the field set on the line above, which holds the same object as
						// interstitialAd.
						halawiyatAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								startActivity(halawiyatIntent);
								Home.this.halawiyatAd = null;
								Log.d("TAG", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								startActivity(halawiyatIntent);
								Home.this.halawiyatAd = null;

								Log.d("TAG", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.i("MainActivity ----- : ", loadAdError.getMessage());
						// With the field null, showHalawiyatAd opens halawiyatIntent directly.
						halawiyatAd = null;
					}
				});

	}

	/**
	 * Loads a consent form and shows it only while consentInformation reports REQUIRED. When the
	 * user dismisses the form, the method calls itself, so a fresh form is loaded and shown again
	 * until the status is no longer REQUIRED. After that, the loaded form is kept in consentForm
	 * but not shown. A load failure ends the cycle with no message.
	 */
	public void requestConsent() {
		// Load a consent form.
		UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
			@Override
			public void onConsentFormLoadSuccess(ConsentForm consentForm) {
				Home.this.consentForm = consentForm;
				if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
					consentForm.show(Home.this, new ConsentForm.OnConsentFormDismissedListener() {
						@Override
						public void onConsentFormDismissed(@Nullable FormError formError) {
							// Load the consent form again.
							consentInformation.getConsentStatus();
							requestConsent();
						}
					});

				}
			}

		}, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
			@Override
			public void onConsentFormLoadFailure(@NonNull FormError formError) {
				// Load failures are ignored.
			}

		});
	}

	// This method is called when the device's back button is clicked.
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back does not finish this activity. It starts the
		// launcher's home screen in a new task instead, moving the user out of the app.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the layout to be displayed for this activity.
		setContentView(R.layout.home);
		// Every consent request made from this screen marks the user as not under the age of
		// consent.
		ConsentRequestParameters params
				// Set tag for underage of consent. Here false means users are not underage.
				= new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// The update runs asynchronously while the rest of onCreate continues. The form is loaded
		// only when the update reports one available, and a failed update leaves the screen
		// working without any form.
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						if (consentInformation.isConsentFormAvailable()) {
							// Load and show the consent form.
							requestConsent();
						}

					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(@NonNull FormError requestConsentError) {
						// Update failures are ignored.
					}
				});
		// The custom layout replaces the default title, so the app name is written into a view
		// inside that layout below.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		// The custom action bar layout must contain a view named action_bar_title. getIdentifier
		// resolves it by name at run time, and setText is called on the result without a null
		// check.
		TextView titleTextView = (TextView) findViewById(
				getResources().getIdentifier("action_bar_title", "id", getPackageName()));
		titleTextView.setText(getString(R.string.app_name));
		drawerLayout = findViewById(R.id.activity_main);
		// syncState after adding the listener draws the toggle icon to match the drawer's current
		// state. The toggle also needs menu clicks passed to it from onOptionsItemSelected.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		//Enabling the up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		navigationView = (NavigationView) findViewById(R.id.nv);

			// Every drawer item returns true, including ids that no case matches, so the tapped
			// item is always shown as selected.
			navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

				@Override
				public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
					Intent intent;
					switch (menuItem.getItemId()) {
						case R.id.homeapp:
							// Starts a new Home on top of the current one, which runs onCreate
							// again, including the consent and ad setup.
							intent = new Intent(Home.this, Home.class);
							startActivity(intent);
							break;
						case R.id.halawiyatcategory:
							intent = new Intent(Home.this, RecipesList.class);
							startActivity(intent);
							break;
						case R.id.webview_halawiyat:
							intent = new Intent(Home.this, HalawiyatMainActivity.class);
							startActivity(intent);
							break;
						case R.id.about:
							intent = new Intent(Home.this, AboutApp.class);
							startActivity(intent);
							break;
						case R.id.rateMe:
							// market: URIs need a store app to handle them. Without one,
							// startActivity throws ActivityNotFoundException and the user sees a
							// toast instead.
							Uri uri = Uri.parse("market://details?id=" + getPackageName());
							Intent intentRate = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(intentRate);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
							}
							break;
						case R.id.contactUs:
							// The chooser lists every app that handles a send action of this type,
							// and the subject and body come from string resources.
							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							emailIntent.setType("text/email");
							emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Feedback));
							emailIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.Dear));
							startActivity(Intent.createChooser(emailIntent, getString(R.string.send_feedback)));
							break;
						case R.id.otherApp1:
							try {
							// Opens the other app when it is installed and has a launch intent;
							// otherwise it falls back to that app's store page. The cases for
							// otherApp2 to otherApp5 repeat this pattern with different package
							// names.
							Intent otherApp1Intent = Home.this.getPackageManager().getLaunchIntentForPackage("com.recipess.oum.walid");
							if (otherApp1Intent != null) {
								otherApp1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								otherApp1Intent = new Intent(Intent.ACTION_VIEW);
								otherApp1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								otherApp1Intent.setData(Uri.parse("market://details?id=" + "com.recipess.oum.walid"));
							}
							startActivity(otherApp1Intent);
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case R.id.otherApp2:
							try {
							Intent otherApp2Intent = Home.this.getPackageManager().getLaunchIntentForPackage("com.recipes.marocaines");
							if (otherApp2Intent != null) {
								otherApp2Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								otherApp2Intent = new Intent(Intent.ACTION_VIEW);
								otherApp2Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								otherApp2Intent.setData(Uri.parse("market://details?id=" + "com.recipes.marocaines"));
							}

							startActivity(otherApp2Intent);
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case R.id.otherApp3:
							try {
							Intent otherApp3Intent = Home.this.getPackageManager().getLaunchIntentForPackage("com.example.musicapp");
							if (otherApp3Intent != null) {
								otherApp3Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								otherApp3Intent = new Intent(Intent.ACTION_VIEW);
								otherApp3Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								otherApp3Intent.setData(Uri.parse("market://details?id=" + "com.example.musicapp"));
							}

							startActivity(otherApp3Intent);
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case R.id.otherApp4:
							try {
							Intent otherApp4Intent = Home.this.getPackageManager().getLaunchIntentForPackage("com.recipes.oumacil");
							if (otherApp4Intent != null) {
								otherApp4Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								otherApp4Intent = new Intent(Intent.ACTION_VIEW);
								otherApp4Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								otherApp4Intent.setData(Uri.parse("market://details?id=" + "com.recipes.oumacil"));
							}
							startActivity(otherApp4Intent);
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case R.id.otherApp5:
							try {
							Intent otherApp5Intent = Home.this.getPackageManager().getLaunchIntentForPackage("com.recipes.sherazade");
							if (otherApp5Intent != null) {
								otherApp5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								otherApp5Intent = new Intent(Intent.ACTION_VIEW);
								otherApp5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								otherApp5Intent.setData(Uri.parse("market://details?id=" + "com.recipes.sherazade"));
							}

							startActivity(otherApp5Intent);
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case R.id.mystore:
							try {
							Intent myStoreIntent = new Intent(Intent.ACTION_VIEW);
							// Searches the store for the apps listed under this publisher name,
							// rather than opening a single app's page.
							myStoreIntent.setData(Uri.parse("market://search?q=pub:" + "Sample Studio"));
							startActivity(myStoreIntent);
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case R.id.privacyPolicy:
							try {

							// Opens the policy in a browser, so the failure toast names a missing
							// browser rather than a missing store.
							Uri privacyPolicyWeb = Uri.parse("http://privacy.example/policy");
							Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, privacyPolicyWeb);
							startActivity(privacyPolicyIntent);
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(Home.this, R.string.no_browser_web, Toast.LENGTH_SHORT)
										.show();
							}
							break;

					}


					return true;
				}
			});


		layout = findViewById(R.id.ll);
		recipesCard = (CardView) findViewById(R.id.recipesList);
		rateCard = (CardView) findViewById(R.id.rateMe);
		halawiyatCard = (CardView) findViewById(R.id.webviewHalawiyat);
		moreAdsCard = (CardView) findViewById(R.id.moreAds);

		// Created before the click listeners are set, so both the listeners and the later ad
		// callbacks can use them.
		recipesIntent = new Intent(this, RecipesList.class);
		halawiyatIntent = new Intent(this, HalawiyatMainActivity.class);
		moreAdsIntent = new Intent(Home.this, MoreAds.class);

		recipesCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the card for one second ignores repeat taps while the ad or screen
				// opens. The Handler is created on the main thread, so the re-enable runs on that
				// thread.
				recipesCard.setClickable(false);
				showRecipesAd();
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Re-enable the card after one second.
						recipesCard.setClickable(true);
					}
				}, 1000);

			}
		});

		halawiyatCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike recipesCard, this card is not disabled after a tap.
				showHalawiyatAd();


			}
		});

		rateCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delayed re-enable is scheduled only after startActivity succeeds. The catch
				// branch re-enables the card at once, so a failed launch does not leave it
				// unclickable.
				rateCard.setClickable(false);
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Re-enable the card after one second.
							rateCard.setClickable(true);
						}
					}, 1000);
				} catch (ActivityNotFoundException e) {
					rateCard.setClickable(true);
					Toast.makeText(Home.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
				}
			}
		});
		moreAdsCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(moreAdsIntent);
			}
		});
		// OneSignal push notification setup.
		OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
		// Runs on every onCreate with this activity as the context. The library's log level is
		// verbose and its visual alerts are off.
		OneSignal.initWithContext(this);
		OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

		// Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				// Logs each adapter's name, description and latency once the SDK is ready. get
				// cannot return null here because every key comes from the same map.
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyApp", String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(), status.getLatency()));
				}


				// Load an ad into the AdMob banner view.
				adView = findViewById(R.id.adView);
				// The banner and both interstitials are requested only here, after initialization
				// completes, so no ad is requested before the SDK is ready.
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				loadRecipesAd();
				loadHalawiyatAd();


			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the share and exit items from option_menu. The drawer toggle's button is handled
		// separately in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.option_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.mShare:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
				startActivity(Intent.createChooser(shareIntent, getString(R.string.title_share_button)));
				return true;

			case R.id.exit:
				// Exit brings the home screen forward with FLAG_ACTIVITY_CLEAR_TOP and leaves this
				// activity in place. Unlike onBackPressed, it does not add FLAG_ACTIVITY_NEW_TASK.
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			default:
				// Any other item, including the up button, goes to the drawer toggle first; it
				// opens or closes the drawer and consumes the click.
				if (drawerToggle.onOptionsItemSelected(item)) {
					return true;
				}
				return super.onOptionsItemSelected(item);
		}

	}


}
