package media;

import model.MediaFile;
import viewer.ConfirmListener;

/** SKELETON: a later issue fills this. */
public class ExportResult {
    public MediaFile getMedia() {
        return null;
    }

    public void setConfirmListener(ConfirmListener listener) {
    }
}
