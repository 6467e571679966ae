/*
 * Holds an HTTP status code with the body as text and bytes.
 */
package com.peldalio.chocolate.common;

/**
 * 封装http请求返回的json与返回状态
 */
public class HttpResponse {

    public int code;

    public String body;

    public byte bytes[];

    HttpResponse() {}
}
