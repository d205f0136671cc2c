package database;

/** The outcome of a user database call: a failure with its code and message, or success. */
public interface AuthCallback {
    void onError(String code, String message);

    /** Called once the sign-in or the call succeeded; callers that go on from there override it. */
    default void onSuccess() {
    }
}
