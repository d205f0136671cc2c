package media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;

import common.FileUtils;

/**
 * Stand-in for the media converter (extract audio, make a video from an image and audio), which is
 * not rebuilt: its output files are real but hold their inputs' bytes as they are, not encoded
 * audio or video.
 */
public final class MediaConverter {

    /** The "audio" is the media file's bytes. */
    public static void extractAudio(String mediaPath, String audioPath) throws IOException {
        FileUtils.copy(new FileInputStream(mediaPath), new File(audioPath));
    }

    /** The "video" is the image's bytes followed by the audio's. */
    public static void createVideo(String imagePath, String audioPath, String videoPath) throws IOException {
        FileUtils.copy(new SequenceInputStream(new FileInputStream(imagePath), new FileInputStream(audioPath)), new File(videoPath));
    }
}
