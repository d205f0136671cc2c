package config;

/** The container of a media file, from its file name. */
public enum MediaFormat {
    MEDIA_MP4,
    MEDIA_WEBM,
    MEDIA_AUDIO;

    public static MediaFormat fromFileName(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".webm")) return MEDIA_WEBM;
        return lower.endsWith(".mp4") ? MEDIA_MP4 : MEDIA_AUDIO;
    }
}
