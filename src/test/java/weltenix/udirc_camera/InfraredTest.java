/*
 * Records what the app writes to its two AudioTracks, using a ShadowAudioTrack listener. It then
 * checks the code track's PCM against the sizes of the raw sound resources the app builds it from.
 * runs() cuts a write into alternating marks and silences, decode() reads 33 bits out of a data
 * frame, and expectedBits() predicts those bits from the TopView fields. The tests expect 21 idle
 * writes, then a start frame, then 25 data frames, then idle until fire is pressed; the other
 * track must repeat one resource unchanged. Recorder is written from the audio threads and read
 * from the test thread, so its methods lock it.
 */
package weltenix.udirc_camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** What the two tracks play once the switch is on, plugged in at full volume. */
@RunWith(RobolectricTestRunner.class)
public class InfraredTest {
	Panel panel;
	Recorder recorder;

	/** The first writes to each track and the latest code frame, as the app writes them. */
	class Recorder implements ShadowAudioTrack.OnAudioDataWrittenListener {
		/**
		 * At most 200 writes per track are kept, while lastCode always holds the newest code
		 * write.
		 */
		final List<byte[]> code = new ArrayList<>(), zb = new ArrayList<>();
		/**
		 * Holds tracks in the order of their first write. The tests use it to check that switching
		 * off releases both tracks and that switching on again makes new ones.
		 */
		final List<AudioTrack> tracks = new ArrayList<>();
		int codeWrites;
		byte[] lastCode;

		@Override
		public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			if (!tracks.contains(track)) tracks.add(track);
			// The code track is recognised by identity with m_out_trk; any other track counts as
			// the zb track.
			boolean isCode = track == panel.udirc.m_out_trk;
			List<byte[]> writes = isCode ? code : zb;
			// Copied, so that later changes to the writer's array cannot alter what was recorded.
			if (writes.size() < 200) writes.add(data.clone());
			if (isCode) {
				codeWrites++;
				lastCode = data.clone();
			}
		}

		/** The code track's first writes once it has made at least {@code count}. */
		List<byte[]> awaitCode(int count) throws InterruptedException {
			Panel.await(() -> {
				synchronized (this) {
					// Also waits for a zb write, so both tracks are known to be playing.
					return codeWrites >= count && !zb.isEmpty();
				}
			});
			synchronized (this) {
				return new ArrayList<>(code);
			}
		}

		/** The latest code frame once a few more have been written. */
		byte[] next() throws InterruptedException {
			int count;
			synchronized (this) {
				count = codeWrites;
			}
			// Waits for three writes past the count seen now, so that a frame begun before the
			// caller's touches is passed over.
			awaitCode(count + 3);
			synchronized (this) {
				return lastCode;
			}
		}
	}

	@Before
	public void listen() {
		recorder = new Recorder();
		ShadowAudioTrack.addAudioDataListener(recorder);
	}

	@After
	public void close() throws InterruptedException {
		// The listener is registered on ShadowAudioTrack as a whole, so it is removed here to keep
		// it out of later tests.
		ShadowAudioTrack.removeAudioDataListener(recorder);
		panel.close();
	}

	int length(int raw) throws Exception {
		try (InputStream in = panel.udirc.getResources().openRawResource(raw)) {
			// A raw resource's available() is taken as its full size in bytes, the unit in which
			// every length below is measured.
			return in.available();
		}
	}

	/** Runs of sound (marks) and silence (spaces), as {mark ? 1 : 0, bytes}, frame by frame. */
	static List<int[]> runs(byte[] pcm) {
		List<int[]> runs = new ArrayList<>();
		// Works in 4-byte frames, and a frame counts as a mark if any of its bytes is nonzero. For
		// example, bytes {0,0,0,0, 1,0,0,0, 0,0,0,1, 0,0,0,0} give {0,4}, {1,8}, {0,4}.
		for (int i = 0; i < pcm.length; i += 4) {
			int mark = (pcm[i] | pcm[i + 1] | pcm[i + 2] | pcm[i + 3]) != 0 ? 1 : 0;
			if (runs.isEmpty() || runs.get(runs.size() - 1)[0] != mark) runs.add(new int[] {mark, 0});
			runs.get(runs.size() - 1)[1] += 4;
		}
		return runs;
	}

	boolean isIdle(byte[] pcm) throws Exception {
		List<int[]> runs = runs(pcm);
		// Idle means exactly one i20ms length of silence and nothing else.
		return pcm.length == length(R.raw.i20ms) && runs.size() == 1 && runs.get(0)[0] == 0;
	}

	boolean isData(byte[] pcm) throws Exception {
		// A data frame is recognised by its first run being as long as t1870us_turn.
		return runs(pcm).get(0)[1] == length(R.raw.t1870us_turn);
	}

	/** The 33 bits after the header mark: each an i400us space, then a long mark for 1, a short one for 0. */
	int[] decode(byte[] pcm) throws Exception {
		List<int[]> runs = runs(pcm);
		// One leading run, 33 space and mark pairs, and one trailing run: 68 runs in all.
		assertEquals(1 + 2 * 33 + 1, runs.size());
		int space = length(R.raw.i400us), one = length(R.raw.t800us_turn), zero = length(R.raw.t400us_turn);
		int[] bits = new int[33];
		for (int j = 0; j < 33; j++) {
			assertEquals(space, runs.get(1 + 2 * j)[1]);
			int mark = runs.get(2 + 2 * j)[1];
			assertTrue(mark == one || mark == zero);
			bits[j] = mark == one ? 1 : 0;
		}
		return bits;
	}

	/** The frame the panel's state should give: codes, channel, mode, fire and parity bits. */
	static int[] expectedBits(TopView view) {
		int[] bits = new int[33];
		// Codes go in most significant bit first: codeMarst in bits 0 to 6, codeFront in 7 to 12,
		// codeTurn in 13 to 17, codeSmall in 18 to 23. Bit 32 always stays 0.
		put(bits, 0, 7, view.codeMarst);
		put(bits, 7, 6, view.codeFront);
		put(bits, 13, 5, view.codeTurn);
		put(bits, 18, 6, view.codeSmall);
		// Bit 24 is set for channel B and bit 25 for channel A, neither for C; bit 26 is set when
		// mode is off.
		bits[24] = view.channal == 2 ? 1 : 0;
		bits[25] = view.channal == 1 ? 1 : 0;
		bits[26] = view.mode ? 0 : 1;
		bits[27] = view.bLeftFire ? 1 : 0;
		bits[28] = view.bRightFire ? 1 : 0;
		int[] parity = bits.clone();
		// Each set bit among 0 to 28 flips the bits one and three places further on. The flips are
		// made in the copy being scanned, so they carry forward. If only bit 28 is set, bits 29 to
		// 31 come out 1, 0, 1.
		for (int j = 0; j < 29; j++) {
			if (parity[j] == 1) {
				parity[j + 1] ^= 1;
				parity[j + 3] ^= 1;
			}
		}
		// Only the three check bits come from the scanned copy; bits 0 to 28 keep the values taken
		// from the state.
		System.arraycopy(parity, 29, bits, 29, 3);
		return bits;
	}

	static void put(int[] bits, int from, int count, int value) {
		// put(bits, 0, 7, 100) writes 100 as 1100100 into bits 0 to 6.
		for (int i = 0; i < count; i++) bits[from + i] = (value >> (count - 1 - i)) & 1;
	}

	void switchOn() throws Exception {
		panel.plugInAtFullVolume();
		panel.tap(Panel.POWER);
	}

	@Test
	public void framesCarryThePanelsCodes() throws Exception {
		panel = new Panel();
		switchOn();
		TopView view = panel.view;
		// The move raises the throttle, and lifting at the starting point does not lower it again,
		// as the codeMarst check below confirms.
		panel.drag(view.sliderX1, view.sliderY1, view.sliderX1, view.sliderY1 - 60);
		panel.release(view.sliderX1, view.sliderY1);
		panel.drawn();
		List<byte[]> code = recorder.awaitCode(22);

		// Writes 0 to 20 are idle, and write 21 is the start frame.
		for (int i = 0; i < 21; i++) assertTrue(isIdle(code.get(i)));
		byte[] start = code.get(21);
		// The start frame is twice as long as i20ms. It opens with an i20ms silence, then three
		// header marks separated by spaces of si2800us, si2800us and si440us, then six more marks.
		assertEquals(2 * length(R.raw.i20ms), start.length);
		List<int[]> runs = runs(start);
		int mark = length(R.raw.st200us_turn);
		int[] expected = {0, length(R.raw.i20ms), 1, mark, 0, length(R.raw.si2800us), 1, mark, 0,
				length(R.raw.si2800us), 1, mark, 0, length(R.raw.si440us)};
		for (int i = 0; i < expected.length / 2; i++) {
			assertArrayEquals(new int[] {expected[2 * i], expected[2 * i + 1]}, runs.get(i));
		}
		for (int i = 0; i < 6; i++) {
			assertArrayEquals(new int[] {1, mark}, runs.get(7 + 2 * i));
		}

		byte[] last = recorder.next();
		assertTrue(isData(last));
		assertTrue(view.codeMarst > 0);
		assertArrayEquals(expectedBits(view), decode(last));

		// Every recorded zb write must equal the whole zb20ms resource.
		byte[] zb = new byte[length(R.raw.zb20ms)];
		try (InputStream in = panel.udirc.getResources().openRawResource(R.raw.zb20ms)) {
			assertEquals(zb.length, in.read(zb));
		}
		for (byte[] write : recorder.zb) assertArrayEquals(zb, write);

		// Off releases both tracks; the next switch-on starts again with the idle preamble.
		panel.tap(Panel.POWER);
		List<AudioTrack> tracks = new ArrayList<>(recorder.tracks);
		assertEquals(2, tracks.size());
		// Switching off is awaited until both tracks report STATE_UNINITIALIZED; a fresh recorder
		// then captures the second start from its beginning.
		Panel.await(() -> tracks.stream().allMatch(t -> t.getState() == AudioTrack.STATE_UNINITIALIZED));
		ShadowAudioTrack.removeAudioDataListener(recorder);
		listen();
		panel.tap(Panel.POWER);
		code = recorder.awaitCode(22);
		for (int i = 0; i < 21; i++) assertTrue(isIdle(code.get(i)));
		assertEquals(2 * length(R.raw.i20ms), code.get(21).length);
		// The new start uses new track objects.
		assertNotSame(tracks.get(0), recorder.tracks.get(0));
	}

	@Test
	public void channelModeAndFireShapeTheFrame() throws Exception {
		panel = new Panel();
		TopView view = panel.view;
		switchOn();
		recorder.awaitCode(22);
		// With the throttle up, data frames go on after the fire button is released.
		panel.drag(view.sliderX1, view.sliderY1, view.sliderX1, view.sliderY1 - 60);
		panel.release(view.sliderX1, view.sliderY1);
		panel.drawn();
		// Sets channel B, turns mode on and holds right fire.
		panel.tap(Panel.CHANNEL_B);
		panel.tap(Panel.MODE);
		float x = panel.x(Panel.FIRE_RIGHT), y = panel.y(Panel.FIRE_RIGHT);
		panel.drag(x, y, x, y);
		byte[] frame = recorder.next();
		// Frame length varies with content: 75 t1870us_turn lengths here, 97 after the channel
		// change below, 53 in the default state.
		assertEquals(75 * length(R.raw.t1870us_turn), frame.length);
		int[] bits = decode(frame);
		assertArrayEquals(expectedBits(view), bits);
		assertEquals(1, bits[24]);
		assertEquals(0, bits[25]);
		assertEquals(0, bits[26]);
		assertEquals(1, bits[28]);
		panel.release(x, y);

		panel.tap(Panel.CHANNEL_C);
		frame = recorder.next();
		assertEquals(97 * length(R.raw.t1870us_turn), frame.length);
		bits = decode(frame);
		// Channel C sets neither channel bit.
		assertEquals(0, bits[24] + bits[25]);
		assertArrayEquals(expectedBits(view), bits);
	}

	@Test
	public void twentyFiveDataFramesThenIdleUntilFire() throws Exception {
		panel = new Panel();
		switchOn();
		List<byte[]> code = recorder.awaitCode(60);
		// Writes 22 to 46 are the 25 data frames; from write 47 on, the track idles.
		for (int i = 22; i < 47; i++) assertTrue(isData(code.get(i)));
		for (int i = 47; i < 60; i++) assertTrue(isIdle(code.get(i)));
		assertEquals(53 * length(R.raw.t1870us_turn), code.get(22).length);

		float x = panel.x(Panel.FIRE_LEFT), y = panel.y(Panel.FIRE_LEFT);
		// Holding fire starts data frames again.
		panel.drag(x, y, x, y);
		assertTrue(isData(recorder.next()));
		panel.release(x, y);
	}
}
