package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valtalor.poseey.service.PoseeyService;
import com.valtalor.ui.activities.ModuleGroup;
import com.valtalor.ui.activities.Welcome;

import paygate.PayGate;

/**
 * The app's start in its host, Robolectric (not a test: the README's start command runs it alone).
 * It starts the gateway stand-in, opens the launcher Welcome, plugs the reader stand-in in, follows the
 * activities and services that the app itself starts, and prints each screen it reaches. Its static
 * methods play the host's part for the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		PayGate.start();
		Activity screen = open(Welcome.class, null);
		plugReader();
		while (!(screen instanceof ModuleGroup)) {
			Activity from = screen;
			waitFor(() -> from.isFinishing() || hasNext());
			if (!hasNext()) {
				break;
			}
			screen = next();
		}
		waitFor(() -> PoseeyService.IS_POSEEY_DETECTED);
		print(screen);
		System.out.println("READER " + (PoseeyService.IS_POSEEY_DETECTED ? "detected: " + PoseeyService.POS_ID : "not detected"));
	}

	/** Opens an activity as the platform would and prints it. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		startServices();
		print(activity);
		return activity;
	}

	/** Opens the activity that the app last asked for. */
	public static Activity next() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		try {
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(intent.toString(), e);
		}
	}

	public static boolean hasNext() {
		Intent intent = shadowOf(app()).peekNextStartedActivity();
		return intent != null && intent.getComponent() != null;
	}

	/** Creates the services that the app started (the host's part). */
	public static List<Service> startServices() {
		List<Service> started = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				started.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(intent.toString(), e);
			}
		}
		return started;
	}

	/** The headset-plug broadcast of the reader with its microphone (sticky, as the platform sends it). */
	public static void plugReader() {
		app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds or ten seconds have passed; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, 10000);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			startServices();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts a person sees on the activity's window. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	public static void print(Activity activity) {
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts(activity));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
