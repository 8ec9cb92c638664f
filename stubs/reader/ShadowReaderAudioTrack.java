package reader;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * STAND-IN, part of the card reader stand-in (see ShadowAudioIO): Robolectric's AudioTrack shadow
 * leaves native_write_short unshadowed, so every short[] write returns 0 and AudioIO's calibration
 * tone (CalibratePlayTask) retries forever. Here the samples count as played.
 */
@Implements(AudioTrack.class)
public class ShadowReaderAudioTrack extends ShadowAudioTrack {

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		return size;
	}
}
