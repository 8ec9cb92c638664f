/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.valtalor.ui.activities;

import android.app.Activity;

public class About extends Activity {
}
