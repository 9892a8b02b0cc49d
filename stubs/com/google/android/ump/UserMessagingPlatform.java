// Stand-in for the User Messaging Platform, which is not served here: the consent form is handed
// over on the main thread, as an asynchronous load would be.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
	public interface OnConsentFormLoadSuccessListener {
		void onConsentFormLoadSuccess(ConsentForm consentForm);
	}

	public interface OnConsentFormLoadFailureListener {
		void onConsentFormLoadFailure(FormError formError);
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation(context);
	}

	public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener successListener,
			OnConsentFormLoadFailureListener failureListener) {
		// failureListener is never called; the real load fetches the form over the network and can
		// fail.
		final ConsentForm form = new ConsentForm(getConsentInformation(context));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				successListener.onConsentFormLoadSuccess(form);
			}
		});
	}
}
