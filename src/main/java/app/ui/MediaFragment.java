/*
 * Shows the current media item's title with one export button per mode; a press comes back as the
 * message "export-1" or "export-2". requestExport first writes a dark-grey placeholder JPEG into
 * the cache's export folder, then passes the mode to MediaExporter. MediaExporter calls back
 * through the Host methods here for the session, files, permissions, dialogs and messages. The
 * export's outcome is kept in result and shown under the buttons on every redraw. The MediaList
 * session is built once from the "media" config section, the files-dir "media" folder and the
 * "item" argument.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import Q0.ProjectConfig;
import app.main.Permissions;
import app.users.Dialog;
import app.users.DialogConfig;
import audio.ExportController;
import common.FileUtils;
import files.PathUtils;
import files.Storage;
import media.ExportResult;
import model.AudioItem;
import model.AudioSource;
import model.MediaItem;
import model.MediaList;
import model.MediaSource;
import viewer.ResultListener;

/**
 * The media page: shows the current item of the "media" section and offers its export as a video
 * with a wide (mode 1) or square (mode 2) picture. Item files are kept in the "media" folder.
 */
public class MediaFragment extends BaseFragment implements MediaExporter.Host {
    private final MediaExporter exporter = new MediaExporter(this, this);
    /**
     * Created by the first getExportController call; onDestroy cancels it only if it exists.
     */
    private ExportController controller;
    private MediaList session;
    private Dialog progress;
    /**
     * Already HTML-escaped text shown below the buttons; it stays empty until an export finishes.
     */
    private String result = "";

    public static MediaFragment newInstance(MediaSource reference) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        // A null reference stores a null id, and getSession passes that id on to MediaList as it
        // is.
        args.putString("item", reference != null ? reference.getItemId() : null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getMenuId() {
        return 30;
    }

    @Override
    protected void onJavaScriptMessage(String message) {
        // matches needs the whole string to fit, so only "export-1" and "export-2" pass. charAt(7)
        // is the digit after "export-"; for example, '2' - '0' gives mode 2.
        if (message.matches("export-[12]")) requestExport(message.charAt(7) - '0');
    }

    @Override
    protected void onViewLoaded() {
        showPage();
    }

    @Override
    public void onDestroy() {
        if (controller != null) controller.cancel();
        super.onDestroy();
    }

    private void showPage() {
        MediaItem item = getSession().getCurrentItem();
        String html = "";
        // With no current item, only the result paragraph is shown.
        if (item != null) {
            html = "<h2>" + TextUtils.htmlEncode(item.getTitle()) + "</h2>";
            for (int mode = 1; mode <= 2; mode++) {
                // Labels and the title are HTML-escaped; each button's script passes "export-1" or
                // "export-2", the only forms onJavaScriptMessage accepts.
                html += "<p><button onclick=\"app.onMessage('export-" + mode + "')\">" + TextUtils.htmlEncode(getStringForCode(mode)) + "</button></p>";
            }
        }
        // result goes in without escaping here because onExportFinished escapes it when storing.
        getViewer().loadHtml("<html><body>" + html + "<p>" + result + "</p></body></html>");
    }

    /** The page's export action: writes the working image, then exports. */
    public void requestExport(int mode) {
        // Mode 2 gives a 720x720 square and mode 1 a 1280x720 frame. At ARGB_8888 the wide one
        // takes 1280*720*4 = 3,686,400 bytes.
        Bitmap image = Bitmap.createBitmap(mode == 2 ? 720 : 1280, 720, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.DKGRAY);
        // createFolder runs first, so the stream below has a folder to write image.jpg into.
        FileUtils.createFolder(getWorkingFolder());
        try (OutputStream out = new FileOutputStream(PathUtils.join(getWorkingFolder(), "image.jpg"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write failure shows the exception text and returns, so the exporter is not
            // started.
            showMessage(e.getMessage());
            return;
        }
        exporter.requestExport(mode);
    }

    ExportController getExportController() {
        if (controller == null) controller = new ExportController();
        return controller;
    }

    boolean hasAudioMetadata() {
        return getSession().getCurrentItem().hasAudioMetadata();
    }

    /** All items come from the one audio source. */
    MediaItem findMediaItem(AudioSource source, MediaList list) {
        return list.getCurrentItem();
    }

    String getWorkingFolder() {
        // This path sits under the cache directory and is rebuilt on each call.
        return new File(requireContext().getCacheDir(), "export").getPath();
    }

    Storage getStorage() {
        return new Storage(getAppContext(), getHostActivity().getAppName());
    }

    /** A local item's file must be at hand; others are downloaded unless they are. */
    void downloadMedia(MediaItem item, ResultListener listener) {
        ExportResult media = new ExportResult(item.getMediaFile());
        // There are three outcomes. A file already present completes at once, and a missing local
        // file is an error. A missing remote file asks the listener to confirm a download.
        if (fileExists(item.getMediaFile().getPath())) {
            listener.onComplete(media);
        } else if (item.isLocal()) {
            listener.onError(media);
        } else {
            listener.onAskConfirm(media);
        }
    }

    Permissions getPermissions() {
        return new Permissions(requireActivity());
    }

    String getExportPath(MediaSource source, String extension) {
        // Exports go under files/videos, named after the item id; item "a1" with extension "mp4"
        // gives the name "a1.mp4".
        return PathUtils.join(new File(requireContext().getFilesDir(), "videos").getPath(), getExportFileName(source) + "." + extension);
    }

    String getExportFileName(MediaSource source) {
        return source.getItemId();
    }

    Storage getEnvironment() {
        return getStorage();
    }

    Context getAppContext() {
        return requireContext().getApplicationContext();
    }

    void showDownloadError(String name) {
        showMessage(localize("Media_File_Missing") + " " + name);
    }

    @Override
    public void showStatusCode(int code) {
        // A positive code is shown after the download error text, e.g. "(404)"; zero or less
        // selects the connect message instead.
        showMessage(code > 0 ? getLocalizedString("Audio_Download_Error") + " (" + code + ")" : getLocalizedString("Audio_Download_Connect"));
    }

    @Override
    public MediaSource getItem() {
        return new MediaSource(getSession().getCurrentItem().getId());
    }

    @Override
    public String getStringForCode(int code) {
        return localize("Video_Export_" + code);
    }

    @Override
    public void showConfirmDialog(DialogConfig cfg) {
        Dialog.newInstance(cfg).show(getParentFragmentManager(), "Fragment-Confirm");
    }

    @Override
    public void onExportFinished(Uri fileUri, String videoPath, String imagePath, int mode) {
        // Escaped once here. A null fileUri selects the failure text; otherwise the URI follows
        // the done text.
        result = TextUtils.htmlEncode(fileUri != null ? localize("Video_Export_Done") + " " + fileUri : localize("Video_Export_Failed"));
        showPage();
    }

    @Override
    public boolean fileExists(String path) {
        return new File(path).exists();
    }

    @Override
    public void showProgressDialog(DialogConfig cfg) {
        // Any earlier progress dialog is dismissed first, so at most one is tracked.
        dismissProgress();
        progress = Dialog.newInstance(cfg);
        progress.show(getParentFragmentManager(), "Fragment-Progress");
    }

    /** Permissions are asked for only while the page is in front. */
    @Override
    public boolean canExport(int mode) {
        return isResumed();
    }

    @Override
    public void showMessage(String message) {
        getHostActivity().showInfoMessage(message);
    }

    /** The library item with the same id, if any. */
    @Override
    public AudioItem getCurrentAudio() {
        for (AudioItem audio : getLibrary().getItems()) {
            // Compares ids with equals; the first library item that has the session's current id
            // is returned.
            if (audio.getId().equals(getSession().getCurrentItem().getId())) return audio;
        }
        return null;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public MediaList getSession() {
        if (session == null) {
            // Built once and kept, so later argument or config changes do not reach it.
            session = new MediaList(getSection(), new File(requireContext().getFilesDir(), "media"), requireArguments().getString("item"));
        }
        return session;
    }

    @Override
    public void dismissProgress() {
        // dismissAllowingStateLoss works even after state is saved; the field is cleared either
        // way.
        if (progress != null) progress.dismissAllowingStateLoss();
        progress = null;
    }

    @Override
    public AudioSource getAudioSource() {
        // optString returns an empty string when "audio-url" is missing.
        return new AudioSource(getSection().optString("audio-url"));
    }

    private JSONObject getSection() {
        // Read again on each call from the host's current config JSON.
        return ProjectConfig.section(getHostActivity().getAppConfig().getJson(), "media");
    }

    @Override
    public String getLocalizedString(String key) {
        return localize(key);
    }
}
