package share;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.MainActivity;

/**
 * Shares through the system share sheet, with the app's name as subject. A file is sent as its
 * text content under its file name, since the app offers no content provider for files.
 */
public class ShareHelper {
    private final FragmentActivity activity;
    private final MainActivity parent;

    public ShareHelper(FragmentActivity activity, MainActivity parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void shareText(String title, String text) {
        shareFile(title, text, null);
    }

    public void shareFile(String title, String content, String fileName) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, parent.getAppName()).putExtra(Intent.EXTRA_TEXT, content);
        if (fileName != null) {
            send.putExtra(Intent.EXTRA_TITLE, fileName);
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
