package share;

import androidx.fragment.app.FragmentActivity;
import app.MainActivity;

/** SKELETON: a later issue fills this. */
public class ShareHelper {
    public ShareHelper(FragmentActivity activity, MainActivity parent) {
    }

    public void shareText(String title, String text) {
    }

    public void shareFile(String title, String content, String fileName) {
    }
}
