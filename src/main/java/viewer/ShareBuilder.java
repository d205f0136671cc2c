package viewer;

import androidx.fragment.app.FragmentActivity;
import model.Library;

/** SKELETON: a later issue fills this. */
public class ShareBuilder {
    public ShareBuilder(FragmentActivity activity, Library library) {
    }

    public void setEmail(String email) {
    }

    public void setSubject(String subject) {
    }

    public void shareAsFile(String title, String content, String fileName) {
    }

    public void shareText(String title, String text) {
    }
}
