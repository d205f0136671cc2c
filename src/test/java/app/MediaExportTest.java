/*
 * Tests exporting media items as video files. setUp serves a fresh temporary folder through
 * StandInServer and points the config's media audio-url at it. The four items are m1 and m4,
 * marked local, m2, fetched from the server, and m3, whose file is never served. Each test opens
 * the media page, calls requestExport with a mode, and follows the confirm, progress and message
 * dialogs by fragment tag until a file appears under the public Movies folder. await pumps the
 * looper and sleeps so that background download and export work can finish.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import Q0.ProjectConfig;
import app.main.AppState;
import app.main.R;
import app.ui.MediaFragment;
import i1.Localizer;
import model.MediaSource;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediaExportTest {
    /**
     * The nanoTime suffix gives each test instance a folder of its own.
     */
    private final File served = new File(System.getProperty("java.io.tmpdir"), "media-test-" + System.nanoTime());
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        served.mkdirs();
        server = new StandInServer(0, served);
        AppState app = (AppState) RuntimeEnvironment.getApplication();
        JSONObject json = ProjectConfig.readJson(app);
        // org.json accepts single-quoted strings, which keeps the inline JSON readable.
        json.put("media", new JSONObject("{'audio-url': 'http://127.0.0.1:" + server.getPort() + "/audio/', 'items': ["
                + "{'id': 'm1', 'title': 'Song', 'file': 'song.mp4', 'local': true},"
                + "{'id': 'm2', 'title': 'Talk', 'file': 'talk.mp4'},"
                + "{'id': 'm3', 'title': 'Gone', 'file': 'gone.mp4', 'audio-metadata': true},"
                + "{'id': 'm4', 'title': 'Clip', 'file': 'clip.webm', 'local': true}]}"));
        app.setProjectConfig(new ProjectConfig(json, app));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        new File(served, "talk.mp4").delete();
        // A directory deletes only when empty, which is why talk.mp4, the only file the tests
        // serve, is removed first.
        served.delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 200 rounds of 20 ms, about 4 s. A timeout does not fail here; the
        // assertions that follow report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    private Fragment find(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private MediaFragment open(String itemId) {
        activity.onOpenItem(new MediaSource(itemId));
        idle();
        return (MediaFragment) find("Fragment-Media");
    }

    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) find(tag)).getDialog();
    }

    private static File video(String itemId) {
        // The name always ends in .mp4, whatever the source file's extension.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Secure App/" + itemId + ".mp4");
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void exportsItemAtHandFromMediaPage() throws Exception {
        // Local items are read from the media folder under the app's files directory.
        write(new File(activity.getFilesDir(), "media/song.mp4"), "song");
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(30, 0);
        idle();
        MediaFragment page = (MediaFragment) find("Fragment-Media");
        page.requestExport(1);
        await(() -> video("m1").exists());
        // The export is longer than the 4 source bytes, so it is a made video, not a plain copy.
        assertTrue(video("m1").length() > "song".length());
        assertNull(find("Fragment-Progress"));
        String html = shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL().data;
        // After the export, the page links to the new file's URI.
        assertTrue(html.contains(Uri.fromFile(video("m1")).toString()));
    }

    @Test
    public void asksBeforeDownloadingNoMakesNothingYesDownloadsAndMakesVideo() throws Exception {
        write(new File(served, "talk.mp4"), "talk");
        MediaFragment page = open("m2");
        page.requestExport(1);
        idle();
        // Answering no leaves no dialog open and downloads nothing.
        dialog("Fragment-Confirm").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(find("Fragment-Confirm"));
        assertNull(find("Fragment-Progress"));
        assertFalse(new File(activity.getFilesDir(), "media/talk.mp4").exists());

        page.requestExport(2);
        idle();
        // Answering yes first downloads talk.mp4 into the media folder, then makes the video.
        dialog("Fragment-Confirm").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> video("m2").exists());
        assertTrue(new File(activity.getFilesDir(), "media/talk.mp4").exists());
        assertTrue(video("m2").exists());
    }

    @Test
    public void downloadErrorShowsStatusCode() throws Exception {
        // gone.mp4 is never written to the served folder, so the server answers 404, and the
        // message ends with that code.
        open("m3").requestExport(1);
        await(() -> find("Fragment-Message") != null);
        assertTrue(shadowOf(dialog("Fragment-Message")).getMessage().toString().endsWith("(404)"));
        assertNull(find("Fragment-Progress"));
    }

    /** At API 28 each button asks for the storage permission; a denial exports nothing, a grant goes on. */
    @Test
    public void webmWithoutSupportAndStoragePermission() throws Exception {
        // The .webm item gives the not-supported message, and no progress dialog is left.
        open("m4").requestExport(1);
        idle();
        assertEquals(Localizer.INSTANCE.getString("Message_Feature_Not_Supported_On_Device"),
                shadowOf(dialog("Fragment-Message")).getMessage().toString());
        assertNull(find("Fragment-Progress"));

        write(new File(activity.getFilesDir(), "media/song.mp4"), "song");
        // Setting SDK_INT to 28 takes the path that asks for storage permission. The finally block
        // restores 35 even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            MediaFragment page = open("m1");
            String done = Localizer.INSTANCE.getString("Video_Export_Done");
            BooleanSupplier reported = () -> shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL().data.contains(done);
            for (int mode = 1; mode <= 2; mode++) {
                page.requestExport(mode);
                idle();
                var r = shadowOf(activity).getLastRequestedPermission();
                // Mode 1 asks with request code 209 and mode 2 with 206.
                assertEquals((mode == 2 ? 206 : 209) + " android.permission.WRITE_EXTERNAL_STORAGE", r.requestCode + " " + r.requestedPermissions[0]);
                if (mode == 2) shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
                // Result 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so mode 1 is denied
                // and mode 2 is granted.
                activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {mode == 2 ? 0 : -1});
                if (mode == 2) await(reported);
                assertEquals(mode == 2, reported.getAsBoolean());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
