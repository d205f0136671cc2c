/*
 * Checks whether the device has a regular decoder for WebM audio.
 */
package media;

import android.media.MediaCodecList;
import android.media.MediaFormat;

public final class DeviceSupport {

    /** WebM audio is Opus or Vorbis: a decoder for either. */
    public static boolean supportsWebm() {
        // A 48 kHz stereo audio format is the probe, and the first Opus or Vorbis decoder found
        // ends the search.
        MediaCodecList codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (String mime : new String[]{MediaFormat.MIMETYPE_AUDIO_OPUS, MediaFormat.MIMETYPE_AUDIO_VORBIS}) {
            if (codecs.findDecoderForFormat(MediaFormat.createAudioFormat(mime, 48000, 2)) != null) return true;
        }
        return false;
    }
}
