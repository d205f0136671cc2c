/*
 * Loads into the inherited web view a file from the app's assets documents folder, named by the
 * "filename" argument given to newInstance.
 */
package app.users;

import android.os.Bundle;

/** The document page (8): shows a document shipped under assets/documents/. */
public class DocumentFragment extends FragmentHost {

    public static DocumentFragment newInstance(String filename) {
        final DocumentFragment fragment = new DocumentFragment();
        final Bundle args = new Bundle();
        args.putString("filename", filename);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getPageId() {
        return 8;
    }

    @Override
    protected void loadContent() {
        // Runs on creation and on each refresh, and reloads the same file every time.
        getWebView().loadUrl("file:///android_asset/documents/" + requireArguments().getString("filename"));
    }
}
