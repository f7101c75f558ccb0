/*
 * Holds one Retrofit call that subclasses set and that cancelRequest cancels if set.
 */
package com.seldarel.dish.takeout.base;

import retrofit2.Call;

public class BasePresenter {
    protected Call call;

    public void cancelRequest() {
        if (call != null) call.cancel();
    }
}
