/*
 * Common string fields shared by the server response wrappers that extend this class.
 */
package com.seldarel.dish.net.model;

public class BaseResponse {
    public String status;
    public String code;
    public String timestamp;
    public String error;
    public String message;
    public String path;
    public String msg;
}
