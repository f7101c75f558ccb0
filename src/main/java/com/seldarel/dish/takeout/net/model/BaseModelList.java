/*
 * Response wrapper whose data field carries a typed list payload.
 */
package com.seldarel.dish.takeout.net.model;

import java.util.List;

/**
 * 基础类
 *
 */
public class BaseModelList<T> extends BaseResponse {


    public List<T> data;


}
