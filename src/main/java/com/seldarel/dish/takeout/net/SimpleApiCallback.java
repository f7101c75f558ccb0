package com.seldarel.dish.takeout.net;

/**
 * Simple Api callback , implements the default method.
 *
 * @param <T> the data type
 */
public abstract class SimpleApiCallback<T> implements ApiCallback<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(int responseCode, String msg) {

    }

    @Override
    public void onFinish() {

    }
}
