// Stand-in for the User Messaging Platform, which is not served here: the form is a plain dialog,
// and dismissing it gives consent.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentForm {
	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}

	private final ConsentInformation consentInformation;

	ConsentForm(ConsentInformation consentInformation) {
		this.consentInformation = consentInformation;
	}

	public void show(Activity activity, final OnConsentFormDismissedListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Consent form (stand-in): this app shows ads.")
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Any dismissal, including the back button, counts as consent; the real
						// form records what the user chose.
						consentInformation.setObtained();
						listener.onConsentFormDismissed(null);
					}
				})
				.show();
	}
}
