/*
 * Activity subclass with no members of its own, so it has only the platform's default behaviour.
 */
package com.valtalor.ui.activities;

import android.app.Activity;

public class FeeGames extends Activity {

}
