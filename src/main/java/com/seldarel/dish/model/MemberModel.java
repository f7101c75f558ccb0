/*
 * Response wrapper adding error code, message and a typed ResData payload.
 */
package com.seldarel.dish.model;

import com.seldarel.dish.net.model.BaseResponse;

/**
 * 会员卡接口基类
 */

public class MemberModel<T> extends BaseResponse {

    public String errcode;

    public String errmsg;
	public ResData<T> res;
}
