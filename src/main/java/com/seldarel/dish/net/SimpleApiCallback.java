/*
 * Adapter with empty defaults; subclasses implement only onSuccess and override the rest when
 * needed.
 */
package com.seldarel.dish.net;

public abstract class SimpleApiCallback<T> implements ApiCallback<T> {
    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(int errorCode, String msg) {

    }

    @Override
    public void onFinish() {

    }
}
