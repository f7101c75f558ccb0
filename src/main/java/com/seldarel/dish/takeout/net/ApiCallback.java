/*
 * Receives the events of an API request; BaseApi calls onFinish after onSuccess or onFailure.
 */
package com.seldarel.dish.takeout.net;

public interface ApiCallback<T> {

    void onStart();

    void onSuccess(T data);

    void onFailure(int responseCode, String msg);

    void onFinish();

}
