/*
 * Event codes and the single callback through which HttpUrlUtils reports each request outcome from
 * its worker thread. BaseHandler treats EVENT_OK as success and every other code as failure.
 */
package com.ixrelio.http;

/**
 * Http网络请求的回调接口
 */

public interface IHttpListener {

    public static final int EVENT_ERROR = 8193;
    public static final int EVENT_ERROR_404 = 8194;
    public static final int EVENT_EXCEPTION = 12289;
    public static final int EVENT_EXCEPTION_TIMEOUT = 12290;
    public static final int EVENT_EXCEPTION_SOCKETEXCEPTION = 12293;
    public static final int EVENT_EXCEPTION_IOEXCEPTION = 12291;
    public static final int EVENT_OK = 4097;
    public static final int EVENT_EXCEPTION_NO_NETWORK = 12292;

    void action(int what, String msg);
}
