/*
 * Decides when to show a rate-the-app dialog, using counters in the app_rater preferences file.
 * recordLaunch adds one to the launch count and stamps the first launch time only once.
 * showRateDialogIfNeeded compares both values with the static Config set by init, so init must run
 * first. Its buttons report to the static Callback. Yes opens the store page, and Yes or No mark
 * the question as answered for good.
 */
package rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alrirel.R;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app once enough launches have been recorded and enough days have
 * passed since the first one. The counts and a final answer are kept in SharedPreferences.
 */
public class AppRater {
	private static final String PREFS = "app_rater";
	private static final String LAUNCHES = "launches";
	private static final String FIRST_LAUNCH = "first_launch";
	// Set by Yes or No: the dialog is never shown again. Cancel leaves it unset.
	private static final String ANSWERED = "answered";

	private static Config config;
	private static Callback callback;

	/**
	 * Both values are minimums, and the dialog needs both of them to be met.
	 */
	public static class Config {
		final int days;
		final int launches;

		public Config(int days, int launches) {
			this.days = days;
			this.launches = launches;
		}
	}

	public interface Callback {
		void onYesClicked();

		void onCancelClicked();

		void onNoClicked();
	}

	public static void init(Config config) {
		AppRater.config = config;
	}

	/**
	 * The buttons call the callback set last, so it may be set after the dialog is shown.
	 */
	public static void setCallback(Callback callback) {
		AppRater.callback = callback;
	}

	public static void recordLaunch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The count is read and written through one editor. apply saves to disk in the background,
		// but a later read through these preferences sees the new value at once.
		SharedPreferences.Editor editor = prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1);
		// Only the first call stores a time, so later launches do not restart the day count.
		if (!prefs.contains(FIRST_LAUNCH)) {
			editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
		}
		editor.apply();
	}

	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// With no first launch stored, now minus now gives 0 days. toDays truncates, so 5 days and
		// 23 hours counts as 5; for example, a first launch 6 days and 2 hours ago gives 6, which
		// meets a days value of 6.
		long days = TimeUnit.MILLISECONDS.toDays(now - prefs.getLong(FIRST_LAUNCH, now));
		// config is read without a check here, so init must have run before this call.
		if (prefs.getBoolean(ANSWERED, false) || prefs.getInt(LAUNCHES, 0) < config.launches
				|| days < config.days) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The answer is saved before leaving for the store, so the dialog stays
						// away even if no store opens.
						prefs.edit().putBoolean(ANSWERED, true).apply();
						Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
						try {
							// A market: URI needs a store app to handle it; without one,
							// ActivityNotFoundException is caught and a toast is shown instead.
							context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(context, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}
						// callback is read without a check, so setCallback must have run before
						// any button is tapped.
						callback.onYesClicked();
					}
				})
				.setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(ANSWERED, true).apply();
						callback.onNoClicked();
					}
				})
				.setNeutralButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelClicked();
					}
				})
				.show();
	}
}
