/*
 * Response fields, all strings, shared by both payload wrappers.
 */
package com.seldarel.dish.takeout.net.model;

public class BaseResponse {
    public String error;
    public String status;
    public String code;
    public String path;
    public String timestamp;
    public String message;
    public String msg;
}
