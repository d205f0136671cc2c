package model;

import org.json.JSONObject;

import java.io.File;

/**
 * An item of the "media" section: id, title, "file" name, "local" when the file is at hand rather
 * than downloaded, "audio-metadata" when the download needs no confirmation.
 */
public class MediaItem {
    private final JSONObject json;
    private final MediaFile mediaFile;

    public MediaItem(JSONObject json, File folder) {
        this.json = json;
        mediaFile = new MediaFile(new File(folder, json.optString("file")));
    }

    public String getId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public boolean isLocal() {
        return json.optBoolean("local");
    }

    public boolean hasAudioMetadata() {
        return json.optBoolean("audio-metadata");
    }
}
