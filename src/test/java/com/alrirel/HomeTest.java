/*
 * Drives the Home screen and the RecipesList screen under Robolectric and checks where each tap
 * leads. The helpers build an activity and run its pending main-looper work (start, home), take
 * the next intent it started (next), fire a drawer item (drawer), and reduce an intent to the
 * class or data URI it targets (opened), so each test compares plain strings. noStoreApp makes
 * intents that nothing handles fail, which exercises the toast paths.
 */
package com.alrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrirel.halawiyat.ui.activities.HalawiyatMainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * setup takes the activity through create, start, resume and visible; idling the main looper
	 * then runs work posted during those steps, such as dialogs or callbacks.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static Home home() {
		return start(Home.class, null);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next one, and
	 * null once none is left.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * performIdentifierAction fires the item's listener as a tap in the drawer would, without
	 * opening the drawer.
	 */
	static Intent drawer(Activity activity, int id) {
		NavigationView nv = activity.findViewById(R.id.nv);
		nv.getMenu().performIdentifierAction(id, 0);
		return next(activity);
	}

	/**
	 * An explicit intent gives its class name and an implicit one its data URI; a chooser has
	 * neither and gives null.
	 */
	static String opened(Intent intent) {
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	/**
	 * With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException for
	 * any intent that no registered activity resolves, as on a device with no store or browser.
	 */
	static void noStoreApp() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	@Test
	public void homeAsksConsentUntilGivenAndLoadsTheBanner() {
		Home home = home();
		TextView title = home.findViewById(R.id.action_bar_title);
		assertEquals(home.getString(R.string.app_name), title.getText().toString());
		assertEquals("Ad", ((TextView) home.findViewById(R.id.adView)).getText().toString());
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		form.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame shows that no new dialog replaced the form after the dismiss ran.
		assertSame(form, ShadowAlertDialog.getLatestAlertDialog());

		// reset clears the latest dialog, so the null below reflects only what the second Home
		// did; it shows that the consent given is kept across starts.
		ShadowAlertDialog.reset();
		home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void recipesCardShowsTheLoadedAdThenOpensRecipes() {
		Home home = home();
		home.findViewById(R.id.recipesList).performClick();
		// The tap alone starts nothing: the list opens only after the ad's callbacks run on the
		// looper.
		assertNull(next(home));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RecipesList.class.getName(), opened(next(home)));
		assertEquals(1, RecipesTest.adsShown());
		// The card refuses taps while the ad is up, and the next assertion shows it takes taps
		// again within one second.
		assertFalse(home.findViewById(R.id.recipesList).isClickable());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(home.findViewById(R.id.recipesList).isClickable());
		// The ad is used up: the next tap opens the list at once.
		home.findViewById(R.id.recipesList).performClick();
		assertEquals(RecipesList.class.getName(), opened(next(home)));
		assertEquals(1, RecipesTest.adsShown());
	}

	@Test
	public void halawiyatCardOpensTheHalawiyatPage() {
		Home home = home();
		home.findViewById(R.id.webviewHalawiyat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HalawiyatMainActivity.class.getName(), opened(next(home)));
	}

	@Test
	public void rateCardAndMenuItemOpenTheStorePageOrToastWithoutAStore() {
		Home home = home();
		// com.alrirel is this app's package, so both the card and the drawer item open the app's
		// own store page.
		String page = "market://details?id=com.alrirel";
		home.findViewById(R.id.rateMe).performClick();
		assertEquals(page, opened(next(home)));
		assertEquals(page, opened(drawer(home, R.id.rateMe)));

		noStoreApp();
		// One second passes before the next tap, which the recipes card test shows is enough for a
		// card to take taps again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		home.findViewById(R.id.rateMe).performClick();
		assertNull(next(home));
		assertEquals(home.getString(R.string.couldnt_launch_market), ShadowToast.getTextOfLatestToast());
		assertTrue(home.findViewById(R.id.rateMe).isClickable());
	}

	@Test
	public void moreAppsOpensAppsStorePagesAndCloses() {
		Home home = home();
		home.findViewById(R.id.moreAds).performClick();
		// MoreAds is built from the very intent Home fired, so it sees what a real launch would
		// pass.
		MoreAds more = start(MoreAds.class, next(home));
		assertEquals(more.getString(R.string.more_ads),
				((TextView) more.findViewById(R.id.action_bar_title)).getText().toString());
		more.findViewById(R.id.OtherApp2).performClick();
		assertEquals("market://details?id=com.recipes.marocaines", opened(next(more)));
		more.findViewById(R.id.myStore).performClick();
		assertEquals("market://search?q=pub:Sample Studio", opened(next(more)));

		// An installed app opens itself.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.recipes.oumacil");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.recipes.oumacil";
		info.activityInfo.name = "com.recipes.oumacil.Main";
		// Registers a launcher activity for that package, so its launch intent resolves and the
		// app opens instead of its store page.
		shadowOf(more.getPackageManager()).addResolveInfoForIntent(main, info);
		more.findViewById(R.id.OtherApp4).performClick();
		assertEquals("com.recipes.oumacil.Main", opened(next(more)));

		noStoreApp();
		more.findViewById(R.id.OtherApp1).performClick();
		assertEquals(more.getString(R.string.couldnt_launch_market), ShadowToast.getTextOfLatestToast());
		// android.R.id.home is the up arrow, which closes MoreAds.
		shadowOf(more).clickMenuItem(android.R.id.home);
		assertTrue(more.isFinishing());
	}

	@Test
	public void drawerOpensScreensPagesMailAndStore() throws Exception {
		Home home = home();
		// Pairs of a drawer item id and the class name or URI it should open; the loop below walks
		// them two at a time.
		Object[] homeItems = {R.id.homeapp, Home.class.getName(), R.id.halawiyatcategory, RecipesList.class.getName(),
				R.id.otherApp1, "market://details?id=com.recipess.oum.walid",
				R.id.otherApp2, "market://details?id=com.recipes.marocaines",
				R.id.otherApp3, "market://details?id=com.example.musicapp",
				R.id.otherApp4, "market://details?id=com.recipes.oumacil",
				R.id.otherApp5, "market://details?id=com.recipes.sherazade",
				R.id.mystore, "market://search?q=pub:Sample Studio", R.id.privacyPolicy, "http://privacy.example/policy"};
		for (int i = 0; i < homeItems.length; i += 2) {
			assertEquals(homeItems[i + 1], opened(drawer(home, (Integer) homeItems[i])));
		}
		Intent mail = drawer(home, R.id.contactUs);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent carries
		// the address.
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		AboutApp about = start(AboutApp.class, drawer(home, R.id.about));
		assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.txtAbout)).getText().toString());
		HalawiyatMainActivity page = start(HalawiyatMainActivity.class, drawer(home, R.id.webview_halawiyat));
		WebView web = page.findViewById(R.id.webView);
		assertEquals(page.getString(R.string.halawiyat_url), shadowOf(web).getLastLoadedUrl());
		assertNotNull(shadowOf(web).getWebViewClient());

		RecipesList list = RecipesTest.list(null);
		// RecipesList has its own drawer, whose items and store links differ from Home's, so it
		// gets its own table.
		Object[] listItems = {R.id.homeapp, Home.class.getName(), R.id.halawiyatcategory, RecipesList.class.getName(),
				R.id.webview_halawiyat, HalawiyatMainActivity.class.getName(), R.id.about, AboutApp.class.getName(),
				R.id.otherApp1, "market://details?id=com.example.otherapp.one",
				R.id.mystore, "market://search?q=pub:Example Publisher", R.id.privacyPolicy, "http://privacy.example/policy"};
		for (int i = 0; i < listItems.length; i += 2) {
			assertEquals(listItems[i + 1], opened(drawer(list, (Integer) listItems[i])));
		}
		assertEquals(Intent.ACTION_CHOOSER, drawer(list, R.id.contactUs).getAction());

		noStoreApp();
		// With nothing to handle the intents, the privacy item toasts no_browser_web and the rate
		// item toasts couldnt_launch_market.
		drawer(home, R.id.privacyPolicy);
		assertEquals(home.getString(R.string.no_browser_web), ShadowToast.getTextOfLatestToast());
		drawer(list, R.id.rateMe);
		assertEquals(home.getString(R.string.couldnt_launch_market), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Robolectric draws no frames, and the drawer moves only when drawn: this draws them.
	 */
	static void slide(DrawerLayout drawerLayout) {
		// 40 steps of 25 ms give one second of frames, which is enough for the drawer animation to
		// finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			drawerLayout.computeScroll();
		}
	}

	@Test
	public void optionsMenuSharesExitsAndUpTogglesTheDrawer() throws Exception {
		// Both screens must behave the same here: share wraps the share text in a chooser, exit
		// starts the launcher's home screen, and up opens and then closes the drawer.
		for (Activity activity : new Activity[]{home(), RecipesTest.list(null)}) {
			shadowOf(activity).clickMenuItem(R.id.mShare);
			Intent share = next(activity);
			assertEquals(Intent.ACTION_CHOOSER, share.getAction());
			assertEquals(activity.getString(R.string.text_share_button),
					((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
			shadowOf(activity).clickMenuItem(R.id.exit);
			assertTrue(next(activity).hasCategory(Intent.CATEGORY_HOME));

			DrawerLayout drawerLayout = activity.findViewById(R.id.activity_main);
			shadowOf(activity).clickMenuItem(android.R.id.home);
			slide(drawerLayout);
			assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
			shadowOf(activity).clickMenuItem(android.R.id.home);
			slide(drawerLayout);
			assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
		}
	}

	@Test
	public void backSendsHomeToTheBackgroundAndListToHome() throws Exception {
		Home home = home();
		home.onBackPressed();
		assertTrue(next(home).hasCategory(Intent.CATEGORY_HOME));
		// Back on Home only moves the app to the launcher; the activity is not finished.
		assertFalse(home.isFinishing());

		RecipesList list = RecipesTest.list(null);
		list.onBackPressed();
		assertEquals(Home.class.getName(), opened(next(list)));
		// Back on the list opens Home and finishes the list, so it does not stay beneath Home.
		assertTrue(list.isFinishing());
	}
}
