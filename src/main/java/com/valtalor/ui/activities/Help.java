/*
 * Declares an Activity with no behaviour of its own.
 */
package com.valtalor.ui.activities;

import android.app.Activity;

public class Help extends Activity {
}
