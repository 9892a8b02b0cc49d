// Stand-in for Google Mobile Ads, which is not served here: the stand-in ads never fail to show.
package com.google.android.gms.ads;

public class AdError {
}
