/*
 * Checks when RecipeDetail shows the rating dialog. Before each test, the list is opened and its
 * first row tapped to get a detail intent. launch starts RecipeDetail with that intent and returns
 * a dialog only if a new one appeared, since ShadowDialog keeps the latest dialog across launches.
 * sixDaysPass rewrites the first-launch time in the app_rater preferences file, so the day
 * threshold is reached without waiting.
 */
package com.alrirel;

import static com.alrirel.HomeTest.next;
import static com.alrirel.RecipesTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * RecipeDetail asks for a rating once four launches are recorded and six days have passed since
 * the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	Intent recipe;
	RecipeDetail detail;

	@Before
	public void openList() throws Exception {
		recipe = RecipesTest.tapRow(RecipesTest.list(null), 0);
	}

	/**
	 * Opens RecipeDetail and returns the rating dialog that it showed, or null.
	 */
	AlertDialog launch() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		detail = detail(recipe);
		Dialog latest = ShadowDialog.getLatestDialog();
		// The check compares object identity, so a dialog left over from an earlier launch is not
		// counted as this launch's.
		return latest != before ? (AlertDialog) latest : null;
	}

	/**
	 * Robolectric leaves the wall clock running in real time: the first launch is moved back.
	 */
	static void sixDaysPass() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", Context.MODE_PRIVATE);
		// If no time is stored, 0 minus six days is written, which still reads as more than six
		// days ago.
		prefs.edit().putLong("first_launch", prefs.getLong("first_launch", 0) - TimeUnit.DAYS.toMillis(6)).apply();
	}

	static void click(AlertDialog dialog, int button, int toast) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each button's callback shows its own toast, so the toast text tells which button was
		// handled.
		assertEquals(dialog.getContext().getString(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksAfterFourLaunchesAndSixDaysUntilYes() throws Exception {
		// Each of the first four launches records one more launch, but less than a day has passed,
		// so none of them asks.
		for (int i = 0; i < 4; i++) {
			assertNull(launch());
		}
		sixDaysPass();
		AlertDialog dialog = launch();
		assertTrue(dialog.isShowing());
		click(dialog, DialogInterface.BUTTON_POSITIVE, R.string.yes_event);
		assertEquals("market://details?id=com.alrirel", next(detail).getDataString());
		assertNull(launch());
	}

	@Test
	public void cancelAsksAgainAndNoNeverAgain() throws Exception {
		// One launch, then six days: the second and third launches are still below four, and the
		// fourth one asks.
		launch();
		sixDaysPass();
		assertNull(launch());
		assertNull(launch());
		AlertDialog dialog = launch();
		click(dialog, DialogInterface.BUTTON_NEUTRAL, R.string.cancel_event);
		// Cancel stores no answer, so the very next launch asks again.
		dialog = launch();
		assertNotNull(dialog);
		click(dialog, DialogInterface.BUTTON_NEGATIVE, R.string.no_event);
		// No stores the answer, so no later launch asks.
		assertNull(launch());
	}
}
