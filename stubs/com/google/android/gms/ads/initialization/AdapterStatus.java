// Stand-in for Google Mobile Ads, which is not served here: the stand-in has no adapters.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
	String getDescription();

	int getLatency();
}
