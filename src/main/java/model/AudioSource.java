package model;

/** The base address media files are downloaded from. */
public class AudioSource {
    private final String baseUrl;

    public AudioSource(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Null when no base address is set. */
    public String getUrl(String fileName) {
        return baseUrl.isEmpty() ? null : baseUrl + fileName;
    }
}
