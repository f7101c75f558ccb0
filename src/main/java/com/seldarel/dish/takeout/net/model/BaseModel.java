/*
 * Response wrapper whose data field carries one typed payload.
 */
package com.seldarel.dish.takeout.net.model;

/**
 * 基础类
 *
 */
public class BaseModel<T> extends BaseResponse {

    public T data;

}
