/*
 * Performs one HTTP request on its own thread with HttpURLConnection and reports the outcome
 * through an IHttpListener. A caller constructs it with either a form map or a JSON string and
 * then calls getRequest, postRequest or postJsonRequest; each of these sets requestMethod and
 * starts a new Thread on this Runnable. run checks connectivity, dispatches on requestMethod and
 * maps exceptions to event codes. Bodies are read fully as UTF-8: a 200 gives EVENT_OK with the
 * body, a 404 gives EVENT_ERROR_404 with the error body or null, and any other status gives
 * EVENT_ERROR with null. Listener calls happen on the worker thread.
 */
package com.ixrelio.http;

import android.content.Context;
import android.util.Log;

import com.ixrelio.common.StringUtils;
import com.ixrelio.common.SystemInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUrlUtils implements Runnable {

    /**
     * These are requestMethod values. run also accepts 3, which postJsonRequest sets for a JSON
     * POST, so those two places must agree.
     */
    public static final int GET_METHOD = 0x01;
    public static final int POST_METHOD = 0x02;
    /**
     * Milliseconds, used as both the connect timeout and the read timeout, so each phase can wait
     * up to 40 seconds.
     */
    private static final int TIME = 40000;
    private static final String ENCODING = "utf-8";

    private String mUrl;
    private Map<String, String> map;
    private IHttpListener listener;
    /**
     * Holds the thread started by the latest request call; isRunning and cancelHttpRequest test
     * whether it is still alive.
     */
    private Thread currentRequest = null;
    private int requestMethod = GET_METHOD;
    private String JsonStr;
    private Context context;
    /**
     * The POST paths keep their connection here, while the GET path uses a local one and stores
     * only its stream in input. cancelHttpRequest reads and clears both from another thread.
     */
    HttpURLConnection conn = null;
    InputStream input = null;

    /**
     * Form-encodes a parameter as UTF-8, so spaces become +, which is the same encoding the form
     * body uses.
     */
    public static String requestEncodeStr(String param) throws UnsupportedEncodingException {
        return URLEncoder.encode(param, ENCODING);
    }

    public HttpUrlUtils(Context context, String url, Map<String, String> map,
                        IHttpListener listener) {
        this.context = context;
        this.mUrl = url;
        this.map = map;
        this.listener = listener;
    }

    /**
     * With this constructor the map stays null, and the string is the body that postJsonRequest
     * sends.
     */
    public HttpUrlUtils(Context context, String url, String jsonStr, IHttpListener listener) {
        this.context = context;
        this.mUrl = url;
        this.JsonStr = jsonStr;
        this.listener = listener;
    }

    /**
     * Does nothing unless the request thread is alive. Otherwise it closes input, disconnects conn
     * and clears both along with currentRequest, so isRunning turns false at once, even before the
     * worker thread ends.
     */
    public void cancelHttpRequest() {
        if (currentRequest != null && currentRequest.isAlive()) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            input = null;
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            conn = null;
            currentRequest = null;
            System.gc();
        }
    }

    /**
     * Each call starts a fresh thread. Calling again while one runs replaces currentRequest, so
     * cancel and isRunning track only the newest request.
     */
    public void getRequest() {
        requestMethod = GET_METHOD;
        currentRequest = new Thread(this);
        currentRequest.start();
    }

    /**
     * Joins key=value pairs with &, in map iteration order, and encodes only the values; for
     * example, {a: x y, b: 1} gives a=x+y&b=1 once deleteCharAt drops the trailing &. An empty map
     * makes deleteCharAt(-1) throw, and the catch absorbs it, so an empty buffer is returned. A
     * null value stops the loop the same way, which leaves the earlier pairs and their trailing &.
     */
    public StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode)).append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public boolean isRunning() {
        return currentRequest != null && currentRequest.isAlive();
    }

    /**
     * Sets the bare value 3, which run's switch maps to sendPostJsonRequest.
     */
    public void postJsonRequest() {
        requestMethod = 3;
        currentRequest = new Thread(this);
        currentRequest.start();
    }

    public void postRequest() {
        requestMethod = POST_METHOD;
        currentRequest = new Thread(this);
        currentRequest.start();
    }

    /**
     * Gathers every byte first and decodes once as UTF-8, so a multibyte character split across
     * 1024-byte reads stays intact. It closes the stream it was given.
     */
    private String readStream(InputStream is) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        String json = new String(outputStream.toByteArray(), ENCODING);
        outputStream.close();
        is.close();
        return json;
    }

    @Override
    public void run() {
        // With no network, as reported by SystemInfo.isNetworkAvailable, the listener gets
        // EVENT_EXCEPTION_NO_NETWORK and no connection is opened.
        if (!SystemInfo.isNetworkAvailable(context)) {
            this.listener.action(IHttpListener.EVENT_EXCEPTION_NO_NETWORK, "网络未连接");
            return;
        }

        try {
            // requestMethod starts as GET_METHOD, so running this Runnable directly, without a
            // request call, performs a GET.
            switch (requestMethod) {
                case GET_METHOD:
                    sendGetRequest();
                    break;
                case POST_METHOD:
                    sendPostRequest();
                    break;
                case 3:
                    sendPostJsonRequest();
                    break;
            }
        } catch (SocketException e) {
            Log.e("HTTPError", String.valueOf(e.getMessage()));
            e.printStackTrace();
            listener.action(IHttpListener.EVENT_EXCEPTION_SOCKETEXCEPTION, e.getMessage());
        } catch (SocketTimeoutException e) {
            Log.e("HTTPError", String.valueOf(e.getMessage()));
            e.printStackTrace();
            listener.action(IHttpListener.EVENT_EXCEPTION_TIMEOUT, e.getMessage());
        } catch (IOException ioe) {
            Log.e("HTTPError", String.valueOf(ioe.getMessage()));
            ioe.printStackTrace();
            listener.action(IHttpListener.EVENT_EXCEPTION_IOEXCEPTION, ioe.getMessage());
        } catch (Exception e) {
            Log.e("HTTPError", String.valueOf(e.getMessage()));
            e.printStackTrace();
            listener.action(IHttpListener.EVENT_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Because the connection is local, cancelHttpRequest can close only its input stream and
     * cannot disconnect it.
     */
    private void sendGetRequest() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIME);
        connection.setReadTimeout(TIME);
        connection.setRequestMethod("GET");
        connection.setUseCaches(false);
        int responseCode = connection.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            input = connection.getInputStream();
            if (input != null) {
                listener.action(IHttpListener.EVENT_OK, readStream(input));
            }
        } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            input = connection.getErrorStream();
            if (input != null) {
                listener.action(IHttpListener.EVENT_ERROR_404, readStream(input));
            } else {
                listener.action(IHttpListener.EVENT_ERROR_404, null);
            }
        } else {
            listener.action(IHttpListener.EVENT_ERROR, null);
        }
    }

    private void sendPostJsonRequest() throws Exception {
        conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(TIME);
        conn.setReadTimeout(TIME);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        conn.setRequestProperty("charset", ENCODING);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");

        // With a null or empty JsonStr, the POST is sent with no body.
        if (this.JsonStr != null && !StringUtils.isEmpty(this.JsonStr)) {
            // getBytes() uses the platform default charset, which is UTF-8 on Android, and
            // Content-Length is set from the resulting byte count, not from the character count.
            byte[] data = this.JsonStr.getBytes();
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
        }

        // getResponseCode completes the request if needed and waits for the status line, subject
        // to the read timeout.
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            input = conn.getInputStream();
            if (input != null) {
                listener.action(IHttpListener.EVENT_OK, readStream(input));
            }
        } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            input = conn.getErrorStream();
            if (input != null) {
                listener.action(IHttpListener.EVENT_ERROR_404, readStream(input));
            } else {
                listener.action(IHttpListener.EVENT_ERROR_404, null);
            }
        } else {
            listener.action(IHttpListener.EVENT_ERROR, null);
        }
    }

    private void sendPostRequest() throws Exception {
        // The form body is built before connecting, and its character length becomes
        // Content-Length.
        StringBuffer dataBuffer = getRequestData(this.map, ENCODING);

        conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(TIME);
        conn.setReadTimeout(TIME);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        conn.setRequestProperty("Charset", ENCODING);
        conn.setRequestProperty("Content-Length", String.valueOf(dataBuffer.length()));
        conn.setRequestProperty("ContentType", "application/x-www-form-urlencoded");

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        out.write(dataBuffer.toString().getBytes());
        out.flush();
        out.close();

        // If cancelHttpRequest clears conn on another thread during the write, this returns
        // without any listener call.
        if (conn == null) {
            return;
        }

        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            input = conn.getInputStream();
            if (input != null) {
                listener.action(IHttpListener.EVENT_OK, readStream(input));
            }
        } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            input = conn.getErrorStream();
            if (input != null) {
                listener.action(IHttpListener.EVENT_ERROR_404, readStream(input));
            } else {
                listener.action(IHttpListener.EVENT_ERROR_404, null);
            }
        } else {
            listener.action(IHttpListener.EVENT_ERROR, null);
        }
    }
}
