package S0;

/** An icon image in the app's assets. */
public class IconAsset {
    private final String path;

    public IconAsset(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
