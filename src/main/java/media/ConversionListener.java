/*
 * Receives a conversion's result path, error message, or coded progress.
 */
package media;

public interface ConversionListener {
    void onSuccess(String path);

    void onFailure(String errorMessage);

    void onProgress(String message, int code);
}
