package app.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import Q0.ProjectConfig;

/**
 * The share page (4): shares the app's name and store link when it opens, and again from its link.
 * Sharing text needs no storage permission; a storage grant (request 203) resumes the share.
 */
public class ShareFragment extends FragmentHost {

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            share();
        }
    }

    @Override
    protected void loadContent() {
        getWebView().loadHtml("<h1>" + TextUtils.htmlEncode(getConfig().getAppName()) + "</h1><p><a href=\"share:app\">"
                + TextUtils.htmlEncode(getText("Share_Via")) + "</a></p>");
    }

    @Override
    protected void onUrlClicked(String url) {
        if (url.equals("share:app")) {
            share();
        } else {
            super.onUrlClicked(url);
        }
    }

    public void onPermissionGranted() {
        share();
    }

    private void share() {
        final ProjectConfig config = getConfig();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, config.getAppName());
        intent.putExtra(Intent.EXTRA_TEXT, config.getAppName() + "\nhttps://play.google.com/store/apps/details?id=" + config.getAppId());
        startActivity(Intent.createChooser(intent, getText("Share_Via")));
    }

    private ProjectConfig getConfig() {
        return getMainActivity().getAppConfig();
    }
}
