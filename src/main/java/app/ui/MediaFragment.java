package app.ui;

import android.content.Context;
import app.main.Permissions;
import audio.ExportController;
import files.Storage;
import model.AudioSource;
import model.MediaItem;
import model.MediaList;
import model.MediaSource;
import viewer.ResultListener;

/** SKELETON: a later issue fills this. */
public class MediaFragment extends BaseFragment {
    public static MediaFragment newInstance(MediaSource reference) {
        return new MediaFragment();
    }

    @Override
    public int getMenuId() {
        return 30;
    }

    @Override
    protected void onJavaScriptMessage(String message) {
    }

    @Override
    protected void onViewLoaded() {
    }

    ExportController getExportController() {
        return null;
    }

    boolean hasAudioMetadata() {
        return false;
    }

    MediaItem findMediaItem(AudioSource source, MediaList list) {
        return null;
    }

    String getWorkingFolder() {
        return null;
    }

    Storage getStorage() {
        return null;
    }

    void downloadMedia(MediaItem item, ResultListener listener) {
    }

    Permissions getPermissions() {
        return null;
    }

    String getExportPath(MediaSource source, String extension) {
        return null;
    }

    String getExportFileName(MediaSource source) {
        return null;
    }

    Storage getEnvironment() {
        return null;
    }

    Context getAppContext() {
        return null;
    }

    void showDownloadError(String name) {
    }
}
