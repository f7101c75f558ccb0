/*
 * Holds the single retrofit Call a presenter starts so its owner can cancel it.
 */
package com.seldarel.dish.base;

import retrofit2.Call;

public class BasePresenter {
    /**
     * 请求Call
     */
    protected Call call;

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (call != null) {
            call.cancel();
        }
    }

}
