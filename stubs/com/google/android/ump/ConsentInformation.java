// Stand-in for the User Messaging Platform, which is not served here. The app has one consent
// state, kept in its SharedPreferences: REQUIRED until a form has been dismissed, then
// OBTAINED; a form is always available. Updates always succeed, reported on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	/**
	 * Only two states here; the real enum also has UNKNOWN and NOT_REQUIRED.
	 */
	public enum ConsentStatus {
		REQUIRED, OBTAINED
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	private final SharedPreferences prefs;

	ConsentInformation(Context context) {
		prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public ConsentStatus getConsentStatus() {
		return prefs.getBoolean("obtained", false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
	}

	/**
	 * Always true here; in the real SDK it depends on the server's reply.
	 */
	public boolean isConsentFormAvailable() {
		return true;
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			final OnConsentInfoUpdateSuccessListener successListener,
			OnConsentInfoUpdateFailureListener failureListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				successListener.onConsentInfoUpdateSuccess();
			}
		});
	}

	void setObtained() {
		prefs.edit().putBoolean("obtained", true).apply();
	}
}
