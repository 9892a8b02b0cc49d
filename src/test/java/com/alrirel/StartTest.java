/*
 * Starts the app as a launcher does and checks that the splash screen hands over to Home exactly
 * once. The first test finds the launcher activity through the package manager instead of naming
 * it, waits while the splash's background work ends, then builds the screen it started and prints
 * which one is on top. The second test rebuilds the splash as a rotation would and counts the
 * started intents.
 */
package com.alrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash screen. The first test starts the app as a launcher does and prints the screen
 * then on top; the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensSplashThenHome() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		// The manifest's MAIN and LAUNCHER activity is the first match, and its name picks the
		// class to build.
		ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo;
		launch.setClassName(pkg, launcher.name);
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
				.setup().get();
		// The splash's task sleeps about four seconds on its own thread, then starts the next screen.
		RecipesTest.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		ProgressBar bar = splash.findViewById(R.id.prgLoading);
		// A full progress bar shows the splash ran to its end before it started Home.
		assertEquals(bar.getMax(), bar.getProgress());
		// Back on Home leaves the app rather than returning to the spent splash.
		assertTrue(splash.isFinishing());

		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity top = HomeTest.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		TextView title = top.findViewById(R.id.action_bar_title);
		System.out.println("Screen on top: " + top.getClass().getName() + ", action bar: " + title.getText());
		assertEquals(Home.class, top.getClass());
		assertEquals(top.getString(R.string.app_name), title.getText().toString());
	}

	@Test
	public void rotatingTheSplashOpensHomeOnce() throws Exception {
		// recreate destroys and rebuilds the activity as a rotation does, so two splash instances
		// have run.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().recreate().get();
		RecipesTest.waitUntil(splash::isFinishing);
		int homes = 0;
		// Each call removes one intent, so the loop counts every start the application recorded;
		// one means the rebuilt splash did not start Home a second time.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			homes++;
		}
		assertEquals(1, homes);
	}
}
