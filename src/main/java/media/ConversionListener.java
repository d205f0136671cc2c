package media;

/** SKELETON: a later issue fills this. */
public interface ConversionListener {
    void onSuccess(String path);

    void onFailure(String errorMessage);

    void onProgress(String message, int code);
}
