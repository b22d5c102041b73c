/*
 * Finds the launcher activity through the package manager's launch intent, builds it with
 * Robolectric and checks the splash window: landscape, fullscreen, with an ImageView as its
 * content. It then waits up to 10 seconds for the splash to finish. It expects at least 800 ms to
 * have passed and UDIRC to be the next activity started. Finally it destroys the splash and checks
 * that its screenThread ends.
 */
package weltenix.udirc_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The manifest's launcher shows the splash, then hands over to UDIRC after 800 ms and ends. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsSplashThenStartsUdirc() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("weltenix.udirc_camera");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		long start = System.currentTimeMillis();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		Activity splash = controller.get();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);

		// 200 polls of 50 ms bound the wait at 10 seconds.
		for (int i = 0; i < 200 && !splash.isFinishing(); i++) Thread.sleep(50);
		assertTrue(splash.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= 800);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UDIRC.class.getName(), next.getComponent().getClassName());

		// The finished splash is destroyed, and its thread ends with it.
		controller.pause().stop().destroy();
		// The launcher is a Udirc_cameraActivity, and its screenThread must end within 2 seconds
		// of destroy.
		Thread screenThread = ((Udirc_cameraActivity) splash).screenThread;
		screenThread.join(2000);
		assertFalse(screenThread.isAlive());
	}
}
