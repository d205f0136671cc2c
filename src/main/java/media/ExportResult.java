package media;

import model.MediaFile;
import viewer.ConfirmListener;

/** A media item's file, and who resumes the export once it is confirmed. */
public class ExportResult {
    private final MediaFile media;
    private ConfirmListener confirmListener;

    public ExportResult(MediaFile media) {
        this.media = media;
    }

    public MediaFile getMedia() {
        return media;
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }
}
