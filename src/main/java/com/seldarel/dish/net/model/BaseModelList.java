/*
 * Response wrapper holding a list of typed items plus the common status fields.
 */
package com.seldarel.dish.net.model;

import java.util.List;

public class BaseModelList<T> extends BaseResponse {
    /**
     * 响应数据
     */
    public List<T> data;
}
