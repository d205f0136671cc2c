/*
 * Hands text and file sharing to a ShareBuilder that is set up once with the parent's library and
 * the app's name.
 */
package share;

import androidx.fragment.app.FragmentActivity;

import app.MainActivity;
import viewer.ShareBuilder;

/** Shares through the app's share builder, with the app's name as subject. */
public class ShareHelper {
    private final ShareBuilder builder;

    public ShareHelper(FragmentActivity activity, MainActivity parent) {
        builder = new ShareBuilder(activity, parent.getAppConfig().getLibrary());
        // Set once here, so every later share carries the same subject.
        builder.setSubject(parent.getAppName());
    }

    public void shareText(String title, String text) {
        builder.shareText(title, text);
    }

    public void shareFile(String title, String content, String fileName) {
        builder.shareAsFile(title, content, fileName);
    }
}
