package common;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The download of an address into a file; status code 0 while no answer came. */
public class Download {
    private final String url;
    protected final File file;
    private int statusCode;

    public Download(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** A GET through a ".part" file, so a failure leaves no file. */
    public void run() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            statusCode = connection.getResponseCode();
            if (statusCode != 200) throw new IOException("Status " + statusCode);
            File part = new File(file.getPath() + ".part");
            FileUtils.copy(connection.getInputStream(), part);
            if (!part.renameTo(file)) throw new IOException("Cannot write " + file);
        } finally {
            connection.disconnect();
        }
    }
}
