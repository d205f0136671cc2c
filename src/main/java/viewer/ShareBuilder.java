package viewer;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import i1.StringUtils;
import model.Library;

/** Offers text or a file to other apps through the share sheet, with the email address and subject when set. */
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
     * Writes the content (UTF-8) to a file of that name in the app's storage and shares the file
     * as a content Uri, with the type that its extension implies.
     */
    public void shareAsFile(String title, String content, String fileName) {
        File file = new File(activity.getFilesDir(), "exports/" + fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent intent = new Intent(Intent.ACTION_SEND).setType(fileName.endsWith(".csv") ? "text/csv" : "text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share(title, intent);
    }

    public void shareText(String title, String text) {
        share(title, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    private void share(String title, Intent intent) {
        if (StringUtils.isNotEmpty(email)) intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        if (StringUtils.isNotEmpty(subject)) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
