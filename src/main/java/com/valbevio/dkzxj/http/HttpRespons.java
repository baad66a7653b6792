package com.valbevio.dkzxj.http;

/**
 * The answer of HttpRequester.sendPost: the body as text.
 */
public class HttpRespons {
    public String content;
}
