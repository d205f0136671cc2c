package org.sil.app.lib.common.ai;

/** SKELETON: a later issue fills this. */
public interface ResponseListener {
    void onResponseSuccess(String response);

    void onResponseError(String error);

    void onFailure(String error);
}
