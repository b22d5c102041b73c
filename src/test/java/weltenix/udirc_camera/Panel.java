/*
 * Builds UDIRC through Robolectric's lifecycle and gives its TopView a DisplaySurface. It then
 * plays the parts of the window system and the user: surface callbacks, headset-plug broadcasts,
 * volume settings and touches. Touches go straight to TopView.onTouchEvent, at pixels computed
 * from control fractions and the view's margins. Tests wait for the app's own threads through
 * drawn() and await(), and close() must run after each test to end those threads.
 */
package weltenix.udirc_camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/**
 * UDIRC as Robolectric builds it, with the panel on the display stand-in: the test does the
 * window system's part (surfaceCreated, then surfaceChanged with the surface's size).
 */
class Panel {
	/**
	 * Surface size in pixels; every control position is mapped into it.
	 */
	static final int WIDTH = 560, HEIGHT = 360;

	// Control centres as fractions of the background, as getScreenPic places them.
	static final float[] ROTATE = {0.375f, 0.888f}, MODE = {0.375f, 0.672f}, POWER = {0.375f, 0.466f},
			GYRO = {0.375f, 0.25f}, CHANNEL_A = {0.231f, 0.07f}, CHANNEL_B = {0.354f, 0.07f},
			CHANNEL_C = {0.469f, 0.07f}, FIRE_LEFT = {0.648f, 0.897f}, FIRE_RIGHT = {0.883f, 0.897f},
			TRIM_DOWN = {0.625f, 0.106f}, TRIM_UP = {0.902f, 0.106f}, INFO = {0.09f, 0.06f},
			HELP_BACK = {0.081f, 0.14f}, THROTTLE_TOP = {0.11f, 0.209f};

	final ActivityController<UDIRC> controller;
	final UDIRC udirc;
	final TopView view;
	final DisplaySurface surface = new DisplaySurface(WIDTH, HEIGHT);
	final Sensor accelerometer;
	/**
	 * Set by each ACTION_DOWN and given to every later event, so the moves and the lift belong to
	 * the same gesture.
	 */
	private long downTime;

	Panel() {
		this(false);
	}

	/** With an accelerometer, the sensor is added to the SensorManager before resume. */
	Panel(boolean withAccelerometer) {
		// Only create runs here, so the sensor can be added before the rest of the lifecycle.
		controller = Robolectric.buildActivity(UDIRC.class).create();
		udirc = controller.get();
		if (withAccelerometer) {
			accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf((SensorManager) udirc.getSystemService(UDIRC.SENSOR_SERVICE)).addSensor(accelerometer);
		} else {
			accelerometer = null;
		}
		controller.start().postCreate(null).resume().visible();
		view = udirc.topView;
		// The holder goes into the view's field before the callbacks, so the view draws on this
		// surface.
		view.mSurfaceHolder = surface;
		view.surfaceCreated(surface);
		view.surfaceChanged(surface, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
	}

	/** Plugged in at full volume, so that the switch stays on once pressed. */
	void plugInAtFullVolume() throws InterruptedException {
		plugIn(0);
	}

	/** The HEADSET_PLUG broadcast with state 1, the music volume the given steps below its maximum. */
	void plugIn(int stepsBelowMaximum) throws InterruptedException {
		AudioManager audio = (AudioManager) udirc.getSystemService(UDIRC.AUDIO_SERVICE);
		// Maximum minus the given steps, so 0 gives full volume.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,
				audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - stepsBelowMaximum, 0);
		udirc.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		// Returns only once the app's receiver has set pluged.
		await(() -> udirc.pluged);
	}

	float x(float[] control) {
		// With overWidth 20, a fraction of 0.5 gives (560 - 40) * 0.5 + 20 = 280; y works the same
		// way with overHeight.
		return (WIDTH - 2 * view.overWidth) * control[0] + view.overWidth;
	}

	float y(float[] control) {
		return (HEIGHT - 2 * view.overHeight) * control[1] + view.overHeight;
	}

	void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.onTouchEvent(event);
		// The view gets the event only during the call, because it is recycled right after.
		event.recycle();
	}

	/** A finger put down on the control and lifted there. */
	void tap(float[] control) {
		touch(MotionEvent.ACTION_DOWN, x(control), y(control));
		touch(MotionEvent.ACTION_UP, x(control), y(control));
	}

	/** A finger put down at one point and moved to another, still held. */
	void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
	}

	void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The latest frame once the draw thread has drawn a whole frame since now. */
	Bitmap drawn() throws InterruptedException {
		// With 5 frames posted this waits for the seventh, since the sixth may have been started
		// before the call. Taking the max with 2 means none of the first three frames is ever
		// returned.
		return surface.awaitFrame(Math.max(surface.postedFrames(), 2) + 1);
	}

	/** Runs the main looper until the condition holds, as broadcasts from the threads arrive. */
	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 seconds, and each round idles the main looper so
		// posted work and broadcasts run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
	}

	/**
	 * The app's threads never end (UDIRC.onDestroy ends the process instead); taking away the view
	 * that they poll ends them, so that later tests keep the cores.
	 */
	void close() throws InterruptedException {
		// The surface is destroyed and the switch turned off first, and m_out_trk must be released
		// before the threads are stopped.
		view.surfaceDestroyed(surface);
		view.on = false;
		await(() -> udirc.m_out_trk == null);
		Thread[] threads = {udirc.zbThread, udirc.codeThread, udirc.screenThread};
		// Exceptions from the ending threads are swallowed.
		for (Thread thread : threads) thread.setUncaughtExceptionHandler((t, e) -> {});
		udirc.topView = null;
		// Each thread gets up to 2 seconds to end; a thread still running afterwards is not
		// reported.
		for (Thread thread : threads) thread.join(2000);
	}
}
