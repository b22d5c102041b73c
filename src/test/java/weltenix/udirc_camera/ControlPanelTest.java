/*
 * Drives the UDIRC panel with Panel's synthetic touches and checks two things: the TopView fields
 * each control sets, and pixels in the frames the draw thread posts to the DisplaySurface. Each
 * test builds its own Panel, either plain or with an accelerometer, and the @After method stops
 * the app's threads again. Codes such as codeMarst are read only after drawn(), which waits for a
 * whole frame after the touch. Flags such as on or mode are read straight after the tap. Control
 * positions are fractions of the background, which Panel.x and Panel.y turn into surface pixels.
 */
package weltenix.udirc_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

/** The panel on the display stand-in, driven by touches as a finger gives them. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
	// Colours of the placeholder art in res/drawable.
	static final int SECOND_PIC = Color.rgb(30, 120, 90), BACKGROUND = Color.rgb(40, 48, 60),
			OFF = Color.rgb(200, 40, 40), ON = Color.rgb(40, 190, 60), HELP = Color.rgb(235, 235, 225),
			KNOB = Color.rgb(230, 230, 230);

	Panel panel;

	@After
	public void close() throws InterruptedException {
		panel.close();
	}

	/**
	 * Samples the pixel 11 above a control's centre, after Panel.x and Panel.y map its fractions
	 * into the surface. If both margins were zero, POWER {0.375, 0.466} would map to (210,
	 * 167.76), and the pixel read would be (210, 156).
	 */
	int colour(Bitmap frame, float[] control) {
		return frame.getPixel((int) panel.x(control), (int) panel.y(control) - 11);
	}

	@Test
	public void splashFrameThenPanelFrames() throws Exception {
		panel = new Panel();
		// awaitFrame(0) returns as soon as any frame is posted, so this is the very first frame,
		// which shows the splash picture near the centre rather than the panel.
		Bitmap first = panel.surface.awaitFrame(0);
		assertEquals(SECOND_PIC, first.getPixel(Panel.WIDTH / 2 - 110, Panel.HEIGHT / 2 - 70));

		// drawn() never returns earlier than the fourth posted frame, so the splash has been
		// replaced by the panel here.
		Bitmap frame = panel.drawn();
		assertEquals(Color.BLACK, frame.getPixel(5, 5));
		assertEquals(BACKGROUND, frame.getPixel(Panel.WIDTH / 2, Panel.HEIGHT - 90));
		// The switch starts off and is drawn in the off colour.
		assertEquals(OFF, colour(frame, Panel.POWER));
		// Each knob picture is sampled a few pixels above its slider's current position: 10 for
		// the throttle, 14 for the stick.
		assertEquals(KNOB, frame.getPixel((int) panel.view.sliderX1, (int) panel.view.sliderY1 - 10));
		assertEquals(KNOB, frame.getPixel((int) panel.view.sliderX2, (int) panel.view.sliderY2 - 14));
		// drawn() waits for more than max(posted, 2) + 1 frames. With 5 posted it returns once 7
		// are, so at least two more frames must appear, showing that the thread keeps drawing on
		// its own.
		int frames = panel.surface.postedFrames();
		panel.drawn();
		assertTrue(panel.surface.postedFrames() > frames + 1);
	}

	@Test
	public void powerButtonTogglesOnAndPutsThrottleAtBottom() throws Exception {
		panel = new Panel();
		// Without a plugged transmitter at full volume the switch refuses to turn on, as UdircTest
		// shows.
		panel.plugInAtFullVolume();
		TopView view = panel.view;
		float top = panel.y(Panel.THROTTLE_TOP);
		// Dragging the throttle knob past the top of its track clamps it at 100.
		panel.drag(view.sliderX1, view.sliderY1, view.sliderX1, top - 10);
		// The throttle keeps its place when the finger lifts, unlike the stick.
		panel.release(view.sliderX1, top - 10);
		panel.drawn();
		assertEquals(100, view.codeMarst);

		panel.tap(Panel.POWER);
		assertTrue(view.on);
		Bitmap frame = panel.drawn();
		// Turning the switch on puts the throttle back to 0.
		assertEquals(0, view.codeMarst);
		assertEquals(ON, colour(frame, Panel.POWER));

		panel.tap(Panel.POWER);
		assertFalse(view.on);
	}

	@Test
	public void throttleDragSetsCodeMarst() throws Exception {
		panel = new Panel();
		TopView view = panel.view;
		float x = view.sliderX1, bottom = view.sliderY1;
		// A 100-pixel drag up from the bottom gives a value strictly between the two ends.
		panel.drag(x, bottom, x, bottom - 100);
		panel.drawn();
		assertTrue(view.codeMarst > 0 && view.codeMarst < 100);

		// Moves above the top or below the bottom of the track clamp to 100 and 0.
		panel.touch(MotionEvent.ACTION_MOVE, x, panel.y(Panel.THROTTLE_TOP) - 10);
		panel.drawn();
		assertEquals(100, view.codeMarst);

		panel.touch(MotionEvent.ACTION_MOVE, x, bottom + 10);
		panel.release(x, bottom + 10);
		panel.drawn();
		assertEquals(0, view.codeMarst);
	}

	@Test
	public void stickSetsFrontAndTurnAndSpringsBack() throws Exception {
		panel = new Panel();
		TopView view = panel.view;
		panel.drawn();
		// These rest values, read after a frame, are what the release must restore.
		int front = view.codeFront, turn = view.codeTurn;

		// The top-left corner of the stick's track gives front 0 and turn 31, and the bottom-right
		// corner gives front 63 and turn 0. So front grows downward and turn grows leftward.
		panel.drag(view.sliderX2, view.sliderY2, view.rightSliderLeft, view.rightSliderTop);
		panel.drawn();
		assertEquals(0, view.codeFront);
		assertEquals(31, view.codeTurn);

		panel.touch(MotionEvent.ACTION_MOVE, view.rightSliderRight, view.rightSliderBelow);
		panel.drawn();
		assertEquals(63, view.codeFront);
		assertEquals(0, view.codeTurn);

		// Lifting the finger springs the stick back to its rest codes.
		panel.release(view.rightSliderRight, view.rightSliderBelow);
		panel.drawn();
		assertEquals(front, view.codeFront);
		assertEquals(turn, view.codeTurn);
	}

	@Test
	public void trimButtonsStepCodeSmallWithinRange() throws Exception {
		panel = new Panel();
		TopView view = panel.view;
		panel.drawn();
		int small = view.codeSmall;
		// TRIM_DOWN raises codeSmall by one and TRIM_UP lowers it by one.
		panel.tap(Panel.TRIM_DOWN);
		panel.drawn();
		assertEquals(small + 1, view.codeSmall);
		panel.tap(Panel.TRIM_UP);
		panel.tap(Panel.TRIM_UP);
		panel.drawn();
		assertEquals(small - 1, view.codeSmall);

		// Seventy taps exceed the 0 to 63 range in either direction, so the value stops at each
		// end.
		for (int i = 0; i < 70; i++) panel.tap(Panel.TRIM_UP);
		panel.drawn();
		assertEquals(0, view.codeSmall);
		for (int i = 0; i < 70; i++) panel.tap(Panel.TRIM_DOWN);
		panel.drawn();
		assertEquals(63, view.codeSmall);
	}

	@Test
	public void channelButtonsSelectChannel() throws Exception {
		panel = new Panel();
		// Channels A, B and C give channal 1, 2 and 3, and the selected button is drawn in a
		// highlight colour.
		panel.tap(Panel.CHANNEL_B);
		assertEquals(2, panel.view.channal);
		panel.tap(Panel.CHANNEL_C);
		assertEquals(3, panel.view.channal);
		assertEquals(Color.rgb(250, 220, 40), colour(panel.drawn(), Panel.CHANNEL_C));
		panel.tap(Panel.CHANNEL_A);
		assertEquals(1, panel.view.channal);
	}

	@Test
	public void modeButtonTogglesMode() throws Exception {
		panel = new Panel();
		// Each tap flips mode; while it is set, the button is drawn orange.
		panel.tap(Panel.MODE);
		assertTrue(panel.view.mode);
		assertEquals(Color.rgb(240, 150, 30), colour(panel.drawn(), Panel.MODE));
		panel.tap(Panel.MODE);
		assertFalse(panel.view.mode);
	}

	@Test
	public void fireIsHeldUntilRelease() throws Exception {
		panel = new Panel();
		float x = panel.x(Panel.FIRE_LEFT), y = panel.y(Panel.FIRE_LEFT);
		// A drag to the same point works as press and hold: fire stays set until the finger lifts.
		panel.drag(x, y, x, y);
		assertTrue(panel.view.bLeftFire);
		panel.release(x, y);
		assertFalse(panel.view.bLeftFire);

		// Both fire buttons share one height, so only x changes; pressing the right one leaves the
		// left one clear.
		x = panel.x(Panel.FIRE_RIGHT);
		panel.drag(x, y, x, y);
		assertTrue(panel.view.bRightFire);
		assertFalse(panel.view.bLeftFire);
		panel.release(x, y);
		assertFalse(panel.view.bRightFire);
	}

	void tilt(float x, float y) {
		// Sends the same reading (x, y, 9.8 on z) twice, with timestamps 0 and 1, to every
		// listener registered for the accelerometer.
		SensorManager sensors = (SensorManager) panel.udirc.getSystemService(UDIRC.SENSOR_SERVICE);
		for (int i = 0; i < 2; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(panel.accelerometer).setValues(new float[] {x, y, 9.8f})
					.setTimestamp(i).build());
		}
	}

	@Test
	public void gyroModeLetsTiltMoveTheStick() throws Exception {
		panel = new Panel(true);
		TopView view = panel.view;
		float restX = view.sliderX2;
		// Outside gyro mode a tilt leaves the stick where it is.
		tilt(0, 3);
		assertEquals(restX, view.sliderX2, 0);

		panel.tap(Panel.GYRO);
		assertTrue(view.acc);
		tilt(0, 3);
		// In gyro mode a y reading of 3 moves the stick 51 pixels to the right, that is 17 pixels
		// per unit.
		assertEquals(restX + 51, view.sliderX2, 0.01);
		panel.drawn();
		assertNotEquals(15, view.codeTurn);
	}

	@Test
	public void tiltHasDeadZoneClampAndTurnsWithTheScreen() throws Exception {
		panel = new Panel(true);
		TopView view = panel.view;
		float restX = view.sliderX2, restY = view.sliderY2;
		panel.tap(Panel.GYRO);
		// Under a quarter of the track on both axes counts as level.
		tilt(1.5f, 1.5f);
		assertEquals(restX, view.sliderX2, 0);
		assertEquals(restY, view.sliderY2, 0);
		// Past it on one axis, both move.
		tilt(1.5f, 3);
		// Once past the dead zone, both axes scale by 17 pixels per unit: 3 gives 51, and 1.5
		// gives 25.5 even though 1.5 alone stayed inside the zone.
		assertEquals(restX + 51, view.sliderX2, 0.01);
		assertEquals(restY + 25.5f, view.sliderY2, 0.01);
		// A strong tilt clamps the stick to the right and bottom edges of its track.
		tilt(20, 20);
		assertEquals(view.rightSliderRight, view.sliderX2, 0);
		assertEquals(view.rightSliderBelow, view.sliderY2, 0);
		// On a turned screen the same tilt moves the stick the other way.
		panel.tap(Panel.ROTATE);
		tilt(0, 3);
		// After ROTATE the same reading gives -51 instead of +51.
		assertEquals(restX - 51, view.sliderX2, 0.01);
	}

	@Test
	public void releaseRules() throws Exception {
		panel = new Panel(true);
		TopView view = panel.view;
		// A button acts only if its finger lifts while still on it.
		float x = panel.x(Panel.MODE), y = panel.y(Panel.MODE);
		// The finger slides 100 pixels off MODE before it lifts.
		panel.drag(x, y, x + 100, y);
		panel.release(x + 100, y);
		assertFalse(view.mode);

		// In gyro mode a finger neither moves the stick nor springs it back when lifted.
		panel.tap(Panel.GYRO);
		tilt(0, 3);
		float tilted = view.sliderX2;
		panel.drag(view.sliderX2, view.sliderY2, view.rightSliderLeft, view.rightSliderTop);
		panel.release(view.rightSliderLeft, view.rightSliderTop);
		// The position set by the tilt survives both the drag and the release.
		assertEquals(tilted, view.sliderX2, 0);
	}

	@Test
	public void turnScreenButtonTurnsTheScreenAndBack() throws Exception {
		panel = new Panel();
		panel.tap(Panel.ROTATE);
		assertTrue(panel.view.bTurnScreen);
		// The orientation is awaited while the main looper runs, rather than checked straight
		// after the tap.
		Panel.await(() -> panel.udirc.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		panel.tap(Panel.ROTATE);
		Panel.await(() -> panel.udirc.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Test
	public void helpOpensWhileOffScrollsAndCloses() throws Exception {
		panel = new Panel();
		panel.plugInAtFullVolume();
		TopView view = panel.view;
		panel.tap(Panel.POWER);
		// INFO does nothing while the switch is on. After switching off, it opens the help page,
		// whose colour fills the top centre.
		panel.tap(Panel.INFO);
		assertFalse(view.bInfo);
		panel.tap(Panel.POWER);
		panel.tap(Panel.INFO);
		assertTrue(view.bInfo);
		assertEquals(HELP, panel.drawn().getPixel(Panel.WIDTH / 2, 20));

		// Pulled down past the top edge, the page shows black above it, then springs back. The
		// drag goes in two moves, as a finger's does, so one move taken with a frame still counts.
		float x = Panel.WIDTH / 2, y = Panel.HEIGHT / 2;
		panel.drag(x, y, x, y + 50);
		panel.drawn();
		panel.touch(MotionEvent.ACTION_MOVE, x, y + 100);
		// The second move pulls the page below the sampled point, which leaves black there.
		assertEquals(Color.BLACK, panel.drawn().getPixel(Panel.WIDTH / 2, 20));
		panel.release(x, y + 100);
		// Polls drawn frames because the spring back takes several of them; InterruptedException
		// is rethrown unchecked because a BooleanSupplier cannot throw it.
		Panel.await(() -> {
			try {
				return panel.drawn().getPixel(Panel.WIDTH / 2, 20) == HELP;
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});

		// As with the codes, bInfo is read only after a frame has been drawn.
		panel.tap(Panel.HELP_BACK);
		panel.drawn();
		assertFalse(view.bInfo);
	}
}
