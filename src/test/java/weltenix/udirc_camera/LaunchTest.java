package weltenix.udirc_camera;

import static org.junit.Assert.assertEquals;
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

/** Job 1: the manifest's launcher shows the splash, then hands over to UDIRC after 800 ms. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsSplashThenStartsUdirc() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("weltenix.udirc_camera");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		long start = System.currentTimeMillis();
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);

		for (int i = 0; i < 200 && !splash.isFinishing(); i++) Thread.sleep(50);
		assertTrue(splash.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= 800);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UDIRC.class.getName(), next.getComponent().getClassName());
	}
}
