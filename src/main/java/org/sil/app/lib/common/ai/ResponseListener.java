package org.sil.app.lib.common.ai;

/** Hears a streamed answer on the worker thread: chunks then "[DONE]", an error status or a failure. */
public interface ResponseListener {
    void onResponseSuccess(String response);

    void onResponseError(String error);

    void onFailure(String error);
}
