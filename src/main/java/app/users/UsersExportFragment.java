package app.users;

import users.UserQuery;

import i1.StringUtils;

import share.ShareHelper;

public class UsersExportFragment extends FragmentHost {

    public static UsersExportFragment newInstance() {
        return new UsersExportFragment();
    }

    @Override
    public int getPageId() {
        return 20;
    }

    @Override
    protected void loadContent() {
        // get the user query
        UserQuery uq = getAppContainer().getAccessSettings().getUserQuery();

        // query the user database
        String url = getServices().getUsers().getUserListUrl(uq);
        getWebView().loadUrl(url);
    }

    /** The page's export link exports the users; other links open outside. */
    @Override
    protected void onUrlClicked(String url) {
        if (StringUtils.normalize(url).equals("EXPORT")) {
            exportUsersCsv();
        } else {
            super.onUrlClicked(url);
        }
    }

    /**
     * Exports the same user query that the list page shows.
     */
    public void exportUsersCsv() {
        // query the user database as CSV text
        String csv = getServices().getUsers().getUsersCsv(getAppContainer().getAccessSettings().getUserQuery());
        // Lines end in CRLF, the line ending CSV files use.
        csv = StringUtils.normalizeLines(csv, "\r\n");

        ShareHelper sh = new ShareHelper(getActivity(), getMainActivity());
        sh.shareFile(getText("Share_Via"), csv, "users.csv");
    }
}
