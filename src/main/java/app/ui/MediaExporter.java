/*
 * Makes an MP4 video from the current media item by extracting its audio and combining it with a
 * working image, with all dialogs and results going through Host. requestExport checks the session
 * item, WebM support and storage access, shows the creating dialog and asks the fragment to
 * download the media, which ExportCallback receives. exportToFile then extracts the audio to
 * output.m4a in the working folder, and exportVideo combines it with image.jpg into an mp4 at the
 * fragment's export path. The video is published and its URI is passed to host.onExportFinished.
 * checkPermissionAndStart gives a second route that downloads the audio as an ExportTask when the
 * device is online.
 */
package app.ui;

import media.ConversionListener;
import media.DeviceSupport;

import config.DialogButton;
import config.MediaFormat;
import config.ProgressMode;

import android.net.Uri;

import app.main.AppUtils;
import app.main.Permissions;

import app.users.Dialog;
import app.users.DialogConfig;
import app.users.DialogListener;

import common.Download;
import common.FileUtils;

import files.PathUtils;

import java.io.File;
import java.util.EnumSet;

import audio.ExportController;
import audio.ExportListener;

import tasks.ExportTask;

import model.AudioItem;
import model.AudioSource;
import model.MediaItem;
import model.MediaList;
import model.MediaSource;

/**
 * Exports the current media item as a video.
 */

public class MediaExporter {

    /**
     * Callbacks supplied by the screen that starts the export.
     */

    public interface Host {
        void showStatusCode(int code);
        MediaSource getItem();
        String getStringForCode(int code);
        void showConfirmDialog(DialogConfig cfg);
        void onExportFinished(Uri fileUri, String videoPath, String imagePath, int mode);
        boolean fileExists(String path);
        void showProgressDialog(DialogConfig cfg);
        boolean canExport(int mode);
        void showMessage(String message);
        AudioItem getCurrentAudio();
        void showToast(String message);
        MediaList getSession();
        void dismissProgress();
        AudioSource getAudioSource();
        String getLocalizedString(String key);
    }

    /**
     * Set by requestExport and read later by exportDownloadedAudio, so the audio download path uses
     * the mode of the most recent request, even one that was refused.
     */
    private int mode;
    /**
     * The latest audio download. Listener callbacks compare the task they receive against this one
     * and ignore the others, except stop and cancel, which always close progress.
     */
    private ExportTask currentExport;
    /**
     * Package-visible so that ExportCallback and ConfirmCallback can reach the fragment and the
     * host.
     */
    final MediaFragment fragment;
    final Host host;

    public MediaExporter(MediaFragment fragment, Host host) {
        this.fragment = fragment;
        this.host = host;
    }

    /**
     * Shows a "please wait" dialog with a cancel button.
     * @param mode export mode, the code used to look up the dialog title
     */
    void showCreatingDialog(int mode) {
        // The mode is also the code used to look up the dialog title, so each mode gets its own
        // title.
        String title = host.getStringForCode(mode);
        String message = host.getLocalizedString("Video_Creating_Video");
        DialogConfig cfg = new DialogConfig(title, message);
        cfg.setProgressMode(ProgressMode.INDETERMINATE);
        cfg.setButtons(EnumSet.of(DialogButton.CANCEL));
        cfg.setListener(new DialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, DialogButton btn) {
                // Cancel is the only button, and it ends the export running in the controller.
                if (btn == DialogButton.CANCEL) {
                    cancelExport();
                }
            }
        });
        host.showProgressDialog(cfg);
    }

    private void cancelExport() {
        host.dismissProgress();
        // When the fragment has no controller, only the dialog is closed.
        ExportController controller = fragment.getExportController();
        if (controller != null) {
            controller.cancel();
        }
    }

    /**
     * Starts the audio download if connected, asking for confirmation first when needed.
     */

    void checkPermissionAndStart() {
        // Does nothing while the fragment has no context. When offline it shows a connect message
        // and starts nothing.
        if (fragment.getContext() != null) {
            if (AppUtils.isConnected(fragment.requireContext())) {
                // Without audio metadata, the user is asked before the download starts.
                if (fragment.hasAudioMetadata()) {
                    startAudioExport();
                }
                else {
                    confirmAudioDownload();
                }
            }
            else {
                host.showMessage(host.getLocalizedString("Audio_Download_Connect"));
            }
        }
    }

    private void startAudioExport() {
        MediaList sess = host.getSession();
        // Nothing happens when no session item matches the audio source.
        MediaItem mediaItem = fragment.findMediaItem(host.getAudioSource(), sess);
        if (mediaItem != null) {
            currentExport = new ExportTask(host.getCurrentAudio(), host.getAudioSource(), mediaItem.getId(), mediaItem);
            ExportListener exportCallback = new ExportListener() {
                public void onLocationError(ExportTask download) {
                    // A location error from an older task is ignored; only the current task shows
                    // the toast.
                    if (download == currentExport) {
                        host.showToast(host.getLocalizedString("Audio_Fail_DBT_Location"));
                    }
                }

                // An audio file that is already present skips the download and goes straight to
                // export.
                public void onAlreadyDownloaded(ExportTask excerptTask) {
                    if (excerptTask == currentExport) {
                        exportDownloadedAudio(excerptTask);
                    }
                }

                public void onError(Download download) {
                    if (download == currentExport) {
                        host.showStatusCode(download.getStatusCode());
                    }
                }

                public void onStopped(Download download){
                    host.dismissProgress();
                }

                public void onDownloaded(Download download) {
                    if (download == currentExport) {
                        exportDownloadedAudio((ExportTask) download);
                    }
                }

                public void onCancelled(Download download) {
                    host.dismissProgress();
                }
            };

            // The controller's own progress dialog for this task is shown before the download
            // starts.
            DialogConfig cfg = fragment.getExportController().createProgressDialog(currentExport);
            host.showProgressDialog(cfg);
            fragment.getExportController().startDownload(currentExport, exportCallback);
        }
    }

    private void exportDownloadedAudio(ExportTask excerptTask) {
        // Uses the mode field, set by the latest requestExport, and the session's current item
        // rather than the one matched in startAudioExport.
        showCreatingDialog(mode);
        exportToFile(host.getSession().getCurrentItem(), excerptTask.getAudioFile().getPath(), mode);
    }
    /**
     * Extracts the audio to a working file and then creates the video from it.
     * @param mediaItem The media item
     * @param sourcePath The local media file
     * @param mode The mode
     */
    void exportToFile(MediaItem mediaItem, String sourcePath, final int mode) {
        // The working audio always goes to the same output.m4a name in the working folder.
        final String destPath = PathUtils.join(fragment.getWorkingFolder(), "output.m4a");
        ConversionListener callback = new ConversionListener() {
            @Override
            public void onSuccess(String path) {
                // On success, the video is built from destPath; the path argument is not used.
                exportVideo(destPath, mode);
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure, only the progress dialog is closed.
                host.dismissProgress();
            }

            @Override
            public void onProgress(String msg, int code) {

            }
        };
        // Content URIs are first copied to a local file.
        if (sourcePath.startsWith("content://")) {
            Uri audioUri = Uri.parse(sourcePath);
            fragment.getStorage().prepareTempFolder();
            sourcePath = fragment.getStorage().copyFromUri(audioUri);
        }

        // The false argument is passed to the controller unchanged.
        fragment.getExportController().extractAudio(host.getItem(), mediaItem, sourcePath, destPath, callback, false);
    }

    private void requestDownload(MediaItem sourceItem, final int mode) {
        // The download result comes back to this exporter through ExportCallback, carrying the
        // same item and mode.
        ExportCallback callback = new ExportCallback(this, sourceItem, mode);
        fragment.downloadMedia(sourceItem, callback);
    }

    /**
     * Method to export the current media item based on the selected mode.
     * @param mode the export mode
     */
    public void requestExport(final int mode) {
        // The mode is stored before any check, so exportDownloadedAudio later uses it even if this
        // request is refused.
        this.mode = mode;
        boolean allowExport = true;
        // Get the currently selected item and verify it can be exported...
        final MediaList sess = host.getSession();
        // With no session or no current item, the export is refused without any message.
        final MediaItem sourceItem = (sess != null) ? sess.getCurrentItem() : null;
        if (sourceItem != null) {
            // Only WebM media needs the device check. A device without WebM support gets a
            // not-supported message and nothing else.
            if (sourceItem.getMediaFile().getFormat() == MediaFormat.MEDIA_WEBM) {
                // If unsupported on this device, show error immediately:
                allowExport = DeviceSupport.supportsWebm();
                if (!allowExport) {
                    host.showMessage(host.getLocalizedString("Message_Feature_Not_Supported_On_Device"));
                }
            }
        }
        else {
            allowExport = false;
        }

        if (allowExport) {
            // Mode 2 checks access 206; every other mode checks 209. For example, with mode 2, no
            // access yet and canExport(2) true, the result of requestAccess(206) decides.
            int permissionID = (mode == 2) ? 206 : 209;
            Permissions perms = fragment.getPermissions();
            // Existing access decides. Without it, access is requested when host.canExport(mode)
            // is true, and the result of requestAccess decides.
            allowExport = perms.hasAccess(permissionID);
            if (!allowExport && host.canExport(mode)) {
                allowExport = perms.requestAccess(permissionID);
            }
        }
        // Show progress animation then proceed to export...
        if (allowExport) {
            // The dialog is shown before the download starts, so the user sees progress while the
            // media downloads.
            showCreatingDialog(mode);
            requestDownload(sourceItem, mode);
        }
    }

    /**
     * Creates a video from the working image and the given audio file.
     *
     * @param audio - path to the audio file
     * @param mode - mode (as passed to requestExport)
     */
    private void exportVideo(String audio, final int mode) {
        // The video is made only when image.jpg exists in the working folder.
        final String imagePath = PathUtils.join(fragment.getWorkingFolder(), "image.jpg");

        if (host.fileExists(imagePath)) {

            final MediaSource sourceItem = host.getItem();
            final String videoPath = fragment.getExportPath(sourceItem, "mp4");

            // The output folder is created before the controller writes the mp4.
            FileUtils.createFolder(FileUtils.getFolder(videoPath));

            ConversionListener callback = new ConversionListener() {
                @Override
                public void onSuccess(String path) {
                    host.dismissProgress();
                    Uri fileUri = null;
                    // With scoped storage, the mp4 is saved to public storage under the export
                    // file name and the private copy is deleted. Otherwise the file is registered
                    // in place and its URI is taken from storage.
                    if (AppUtils.usesScopedStorage()) {
                        String fileName = fragment.getExportFileName(sourceItem) + ".mp4";
                        String localPath = PathUtils.join(fragment.getStorage().getPublicFolder(fileName), fragment.getEnvironment().getVideoFolder());
                        fileUri = fragment.getStorage().saveToPublicStorage(videoPath, localPath, fileName);
                        FileUtils.deleteFile(videoPath);
                    }
                    else {
                        PathUtils.registerFile(fragment.getAppContext(), videoPath);
                        fileUri = fragment.getStorage().getUriForFile(new File(videoPath));
                    }
                    // The host receives the URI, the paths and the mode of this export.
                    host.onExportFinished(fileUri, videoPath, imagePath, mode);
                }

                @Override
                public void onProgress(String message, int pct) {

                }

                @Override
                public void onFailure(String errorMessage) {
                    // On failure, only the progress dialog is closed.
                    host.dismissProgress();
                }
            };
            fragment.getExportController().createVideo(imagePath, audio, videoPath, callback);
        }
    }

    // Asks before downloading the audio.
    private void confirmAudioDownload() {
        String title = host.getLocalizedString("Audio_Download_Title");
        String message = host.getLocalizedString("Audio_Download_Confirm");
        DialogListener cb = new DialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, DialogButton btn) {
                // Yes starts the audio download; any other button just closes progress.
                if (btn == DialogButton.YES) {
                    startAudioExport();
                }
                else
                {
                    host.dismissProgress();
                }
            }
        };
        DialogConfig cfg = new DialogConfig(title, message);
        // Uses yes and no buttons, so the listener only has to tell Yes apart from the rest.
        cfg.useYesNoButtons();
        cfg.setListener(cb);
        host.showConfirmDialog(cfg);
    }
}
