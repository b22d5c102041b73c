/*
 * Stand-in for the device's display surface, which the window system provides on a phone and
 * Robolectric does not (its holder's lockCanvas() gives null). lockCanvas() gives a Canvas over a
 * Bitmap of the surface's size; unlockCanvasAndPost posts that frame, and the posted frames are
 * counted so that a test can wait for the next one.
 */
package weltenix.udirc_camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.shadows.ShadowSurfaceView;

public class DisplaySurface extends ShadowSurfaceView.FakeSurfaceHolder {
	private final Bitmap frame;
	private Bitmap posted;
	private int postedFrames;

	public DisplaySurface(int width, int height) {
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Canvas lockCanvas() {
		// Always returns a canvas over the same bitmap, unlike a real SurfaceHolder, whose
		// lockCanvas gives null while no surface exists.
		return new Canvas(frame);
	}

	@Override
	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		posted = frame.copy(Bitmap.Config.ARGB_8888, false);
		postedFrames++;
		notifyAll();
	}

	/** Waits until more than {@code count} frames have been posted; returns the latest one. */
	public synchronized Bitmap awaitFrame(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (postedFrames <= count && System.currentTimeMillis() < end) {
			wait(100);
		}
		if (postedFrames <= count) throw new AssertionError("no frame after " + count);
		return posted;
	}

	public synchronized int postedFrames() {
		return postedFrames;
	}
}
