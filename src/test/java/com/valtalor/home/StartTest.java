package com.valtalor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.valtalor.JobTest;
import com.valtalor.R;
import com.valtalor.ui.activities.HomePage;
import com.valtalor.ui.activities.ModuleGroup;
import com.valtalor.ui.activities.Welcome;

import start.AppStart;

/** The start: Welcome's bank files, version and data check, and where each answer leads. */
public class StartTest extends JobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newDataIsSyncedOnceThenTheHomeGridOpens() throws IOException {
		// the client's data (2.3/6) is older than the gateway's (2.4/7): D001, the sync writes the server's banks
		HomePage home = start();
		assertTrue(shown(R.string.checking_data_version));
		assertTrue(file("transpostbanks").contains("0403|中国邮政储蓄银行"));
		assertFalse(file("creditcardrepaybanks").contains("0403"));
		SharedPreferences pref = app.getSharedPreferences("a", 0);
		assertEquals("2.4/7", pref.getString("dataVersion", null) + "/" + pref.getString("dataLevel", null));
		assertEquals(12, ((GridView) view(home, R.id.home_grid)).getAdapter().getCount());

		// the next start sends the stored level: D002, straight to the home screen without a sync
		ShadowDialog.reset();
		start();
		assertFalse(shown(R.string.checking_data_version));
	}

	@Test
	public void anotherVersionOffersTheUpdate() throws IOException {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "0.9"; // same code, other name: M001 with version 1.0; "cancel" goes on to the home
		Welcome welcome = AppStart.open(Welcome.class, null);
		assertTrue(AppStart.waitFor(() -> dialogText().contains(app.getString(R.string.bad_version, "1.0"))));
		for (String banks : new String[] { "bandcardnamepostbanks", "creditcardrepaybanks", "loanrepaymentbanks", "realnamepostbanks", "transpostbanks" })
			assertTrue(banks, file(banks).startsWith("0102|Industrial and Commercial Bank of China")); // restored from res/raw
		dialogClick(R.id.btn_cancel);
		next(ModuleGroup.class);
		assertTrue(welcome.isFinishing());

		info.versionCode = 0; // an older app: M002; "ok" opens the vendor's page
		AppStart.open(Welcome.class, null);
		assertTrue(AppStart.waitFor(() -> dialogText().contains(app.getString(R.string.bad_version, "1.0"))));
		dialogClick(R.id.btn_ok);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://www.appvendor.example/mobile/index.htm", view.getAction() + " " + view.getData());
	}

	/**
	 * No gateway: the JVM's HTTPS is sent through a proxy address where nothing listens, so the
	 * app's connection is refused as when the gateway can't be reached (the stand-in keeps running
	 * for the other tests).
	 */
	@Test
	public void unreachableGatewayFailsTheVersionCheck() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		try {
			Welcome welcome = AppStart.open(Welcome.class, null);
			assertTrue(AppStart.waitFor(() -> dialogText().contains(app.getString(R.string.checking_app_version_fail))));
			dialogClick(R.id.btn_ok);
			assertTrue(welcome.isFinishing());
			assertFalse(AppStart.hasNext());
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	private boolean shown(int message) {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains(app.getString(message)));
	}

	private String file(String name) throws IOException {
		try (InputStream in = app.openFileInput(name)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
