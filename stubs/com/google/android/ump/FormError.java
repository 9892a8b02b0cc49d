// Stand-in for the User Messaging Platform, which is not served here: the stand-in never fails.
package com.google.android.ump;

public class FormError {
}
