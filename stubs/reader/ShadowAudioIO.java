package reader;

import com.prilero.palmpay.hwabstract.AudioIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Properties;

/**
 * STAND-IN, not the real thing: the card reader in the audio jack together with AudioIO's native
 * modem library "audiobit", which can't be had. A Robolectric shadow of AudioIO that replaces only
 * its static initializer (System.loadLibrary) and its 15 native methods; AudioIO's and AtCmd's Java
 * code run as they are. Each command frame reaching audcom_encode is answered with the reader's
 * reply frame (0x3B, SN+1, LEN, CMD, status, payload, LRC), handed out by the next audcom_decode,
 * in the payload layouts that SwiperCtrl documents. Calibration accepts 44.1 kHz; the link-layer
 * confirm turns true once a frame is played. Recording is paced in real time so that AudioIO's
 * read loops don't spin.
 *
 * The card and KSN come from the system properties reader.card ("PAN=YYMM", optionally followed by
 * more track 2 digits) and reader.ksn (digits and capital letters), else from
 * stubs/reader/card.properties (same keys, read relative to the working directory). Track 2 is the
 * reader.card text, track 3 is "99" plus that text, there is no track 1. Tracks are sent packed BCD
 * ('=' is nibble D, padding F), not encrypted: a stand-in holds no keys.
 */
@Implements(AudioIO.class)
public class ShadowAudioIO {

	private static final int BATTERY = 80;
	/** PAN, '=', YYMM, then up to 12 more track 2 digits (service code, discretionary data) */
	private static final String CARD = "[0-9]{10,19}=[0-9]{4}[0-9]{0,12}";

	private final ArrayDeque<byte[]> replies = new ArrayDeque<byte[]>();
	private byte[] lastFrame;
	private volatile boolean confirmed;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected short[] audcom_encode(byte[] data, int len) {
		byte[] frame = Arrays.copyOf(data, len);
		synchronized (replies) {
			// AtCmd resends the same frame until the reply arrives: answer it once
			if (!Arrays.equals(frame, lastFrame)) {
				lastFrame = frame;
				byte[] reply = answer(frame);
				if (reply != null)
					replies.add(reply);
			}
		}
		confirmed = true;
		return new short[len * 16];
	}

	@Implementation
	protected byte[] audcom_decode(short[] data, int len) {
		pace();
		synchronized (replies) {
			return replies.poll();
		}
	}

	@Implementation
	protected void audcom_init(int bufferSize, int sampleRate) {
		pace();
	}

	@Implementation
	protected void audcom_setsamplerate(int bufferSize, int sampleRate) {
		pace();
	}

	@Implementation
	protected void audcom_close() {
	}

	/** No caller in the app; the stand-in holds no keys, so the PIN comes back as it is. */
	@Implementation
	protected byte[] audcom_encrpytedpwd(byte[] pwd) {
		return pwd.clone();
	}

	@Implementation
	protected boolean audcom_confirmstatus() {
		return confirmed;
	}

	@Implementation
	protected void audcom_clearconfirmstatus() {
		confirmed = false;
	}

	@Implementation
	protected boolean audcom_getrecvstatus() {
		return true;
	}

	@Implementation
	protected void audcom_setrecvstatus() {
	}

	@Implementation
	protected int audcom_getinputvolume() {
		return 0x23;
	}

	/** Calibration follows a plug: the reader has just powered up, with nothing pending. */
	@Implementation
	protected void comcali_init(int bufferSize, int sampleRate) {
		pace();
		synchronized (replies) {
			replies.clear();
			lastFrame = null;
		}
	}

	@Implementation
	protected byte[] comcali_decode(short[] data, int len) {
		pace();
		return new byte[] { 0x23, 0x23, 0x23 };
	}

	@Implementation
	protected void comcali_close() {
	}

	@Implementation
	protected short[] audcom_get_calidata() {
		return new short[800];
	}

	/** The reader's reply to one host frame (0x3D, SN, LEN, CMD, params, LRC), or null for none. */
	private static byte[] answer(byte[] f) {
		if (f.length < 5 || f[0] != 0x3D || lrc(f, f.length - 1) != f[f.length - 1])
			return null;
		byte[] payload = new byte[0];
		switch (f[3]) {
		case (byte) 0xFD: // confirm: no reply
			return null;
		case 0x0C: { // AT_GET_POSEEY_ID_CMD
			byte[] ksn = setting("reader.ksn", "[0-9A-Z]{1,100}").getBytes();  // as ASCII
			payload = new byte[1 + ksn.length];
			payload[0] = BATTERY;
			System.arraycopy(ksn, 0, payload, 1, ksn.length);
			break;
		}
		case 0x03: { // AT_MSR_BEGIN: track lengths 1, 2, 3, PAN length, PAN, YYMM
			String card = setting("reader.card", CARD);
			int n = card.indexOf('=');
			payload = new byte[8 + n];
			payload[1] = (byte) card.length();
			payload[2] = (byte) (card.length() + 2);
			payload[3] = (byte) n;
			System.arraycopy(card.getBytes(), 0, payload, 4, n);
			System.arraycopy(card.getBytes(), n + 1, payload, 4 + n, 4);
			break;
		}
		case 0x02: { // AT_DES: random number, then track 2, track 3 and track 1 blocks
			String card = setting("reader.card", CARD);
			byte[] t2 = bcd(card), t3 = bcd("99" + card);
			payload = new byte[8 + 24 + (t3.length + 7) / 8 * 8 + 24];
			new SecureRandom().nextBytes(payload); // bytes 0-7: the random number
			Arrays.fill(payload, 8, payload.length, (byte) 0xFF);
			System.arraycopy(t2, 0, payload, 8, t2.length);
			System.arraycopy(t3, 0, payload, 32, t3.length);
			break;
		}
		default: // AT_AUDIO_LEVEL, AT_CANCEL_CMD and the rest: plain success
		}
		byte[] r = new byte[payload.length + 6];
		r[0] = 0x3B;
		r[1] = (byte) (f[1] + 1);
		r[2] = (byte) (payload.length + 2);
		r[3] = f[3];
		r[4] = 0x00;
		System.arraycopy(payload, 0, r, 5, payload.length);
		r[r.length - 1] = lrc(r, r.length - 1);
		return r;
	}

	private static byte lrc(byte[] b, int len) {
		byte x = 0;
		for (int i = 0; i < len; i++)
			x ^= b[i];
		return x;
	}

	/** Packed BCD, two characters a byte, '=' as nibble D, an odd length padded with F. */
	private static byte[] bcd(String s) {
		byte[] b = new byte[(s.length() + 1) / 2];
		Arrays.fill(b, (byte) 0xFF);
		for (int i = 0; i < s.length(); i++) {
			int n = s.charAt(i) == '=' ? 0xD : s.charAt(i) - '0';
			b[i / 2] = (byte) (i % 2 == 0 ? (b[i / 2] & 0x0F) | n << 4 : (b[i / 2] & 0xF0) | n);
		}
		return b;
	}

	private static String setting(String key, String pattern) {
		String v = System.getProperty(key);
		if (v == null) {
			Properties p = new Properties();
			try (Reader r = new FileReader(new File("stubs/reader/card.properties"))) {
				p.load(r);
			} catch (IOException e) {
				throw new IllegalStateException("reader stand-in: set -D" + key + " or provide stubs/reader/card.properties", e);
			}
			v = p.getProperty(key, "").trim();
		}
		if (!v.matches(pattern))
			throw new IllegalArgumentException("reader stand-in: " + key + "=" + v + " does not match " + pattern);
		return v;
	}

	/** AudioIO reads 100 ms buffers in loops: serve them in real time, filled with silence. */
	private static void pace() {
		ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int off, int size, boolean blocking) {
				try {
					Thread.sleep(Math.max(1, size * 1000L / rec.getSampleRate()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				Arrays.fill(a, off, off + size, (short) 0);
				return size;
			}
		});
	}
}
