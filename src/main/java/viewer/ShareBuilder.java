package viewer;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import i1.StringUtils;
import model.Library;

/** Offers text to other apps through the share sheet, with the email address and subject when set. */
public class ShareBuilder {
    private final FragmentActivity activity;
    private String email;
    private String subject;

    public ShareBuilder(FragmentActivity activity, Library library) {
        this.activity = activity;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Shares the file's content as the text, named by EXTRA_TITLE; no file Uri leaves the app, so
     * no file provider is needed.
     */
    public void shareAsFile(String title, String content, String fileName) {
        share(title, content, fileName);
    }

    public void shareText(String title, String text) {
        share(title, text, null);
    }

    private void share(String title, String text, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (StringUtils.isNotEmpty(email)) intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        if (StringUtils.isNotEmpty(subject)) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (fileName != null) intent.putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
