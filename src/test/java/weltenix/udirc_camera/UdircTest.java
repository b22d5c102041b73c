/*
 * Checks UDIRC outside the panel's drawing. The switch must refuse to turn on without a plugged
 * transmitter at full volume, the volume keys must step the music stream, and pausing must switch
 * off and give up the sensor listener and broadcast receivers. Toast texts are awaited rather than
 * read at once.
 */
package weltenix.udirc_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks before sending, the volume keys, pause and stop. */
@RunWith(RobolectricTestRunner.class)
public class UdircTest {
	Panel panel;

	@After
	public void close() throws InterruptedException {
		panel.close();
	}

	@Test
	public void switchingOnUnpluggedAsksForTheTransmitter() throws Exception {
		panel = new Panel();
		panel.tap(Panel.POWER);
		Panel.await(() -> "Please plug in Transmitter!".equals(ShadowToast.getTextOfLatestToast()));
		// The switch stays off after the toast.
		assertFalse(panel.view.on);
	}

	@Test
	public void switchingOnBelowMaximumVolumeAsksForIt() throws Exception {
		panel = new Panel();
		UDIRC udirc = panel.udirc;
		panel.plugIn(1);

		panel.tap(Panel.POWER);
		Panel.await(() -> "Please maximize the volume!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(panel.view.on);
		// The plug itself was accepted; only the volume is refused.
		assertTrue(udirc.pluged);
	}

	@Test
	public void volumeKeysAdjustTheMusicStream() throws Exception {
		panel = new Panel();
		AudioManager audio = (AudioManager) panel.udirc.getSystemService(UDIRC.AUDIO_SERVICE);
		// Starting at 5, each handled volume key returns true and moves the stream by one step: up
		// gives 6, and two downs then give 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(panel.udirc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(panel.udirc.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(panel.udirc.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pauseSwitchesOffAndUnregistersStopKeepsTheDrawThread() throws Exception {
		panel = new Panel(true);
		UDIRC udirc = panel.udirc;
		panel.plugInAtFullVolume();
		panel.tap(Panel.POWER);
		assertTrue(panel.view.on);
		SensorManager sensors = (SensorManager) udirc.getSystemService(UDIRC.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(udirc));
		// Four receivers are registered while the activity runs, and pause unregisters every one
		// of them.
		assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

		// Pause turns the switch off and removes the activity as a sensor listener.
		panel.controller.pause();
		assertFalse(panel.view.on);
		assertFalse(shadowOf(sensors).hasListener(udirc));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());

		// Stopped after its draw thread was made, the view makes no second one on its next surface.
		panel.controller.stop();
		assertFalse(panel.view.bThreadNew);
	}
}
