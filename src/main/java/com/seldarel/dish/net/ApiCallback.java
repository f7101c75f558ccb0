/*
 * Callback contract for API requests: start, result or error, then finish.
 */
package com.seldarel.dish.net;

public interface ApiCallback<T> {
    void onStart();

    void onSuccess(T data);

    void onFailure(int errorCode, String msg);

    void onFinish();
}
