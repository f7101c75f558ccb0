/*
 * Response wrapper holding one typed data payload plus the common status fields.
 */
package com.seldarel.dish.net.model;

public class BaseModel<T> extends BaseResponse {
    /**
     * 响应数据
     */
    public T data;
}
