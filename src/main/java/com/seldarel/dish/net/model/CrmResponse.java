/*
 * Response shape with only an error code and an error message.
 */
package com.seldarel.dish.net.model;

public class CrmResponse {

    public String errcode;
    public String errmsg;
}
