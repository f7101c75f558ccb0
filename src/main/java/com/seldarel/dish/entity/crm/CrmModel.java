package com.seldarel.dish.entity.crm;

import com.seldarel.dish.net.model.CrmResponse;

/**
 * Adds to CrmResponse one public field, res, whose type T each use chooses.
 */
public class CrmModel<T> extends CrmResponse {

    public T res;
}
