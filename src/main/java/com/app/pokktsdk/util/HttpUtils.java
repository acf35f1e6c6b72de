package com.app.pokktsdk.util;

import com.app.pokktsdk.enums.RequestMethodType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Appends the name as given (with its "&" and "=") and the URL-encoded value; null is sent
     * empty.
     */
    public static void appendRequestParam(StringBuilder builder, String name, String value) {
        // The name goes in unescaped. For example, "&q=" with "a b" appends "&q=a+b".
        builder.append(name);
        try {
            builder.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * A 4xx or 5xx answer throws an IOException from getInputStream instead of returning the error
     * body.
     */
    public static String reqGet(String url) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("GET");
        return readBody(connection);
    }

    /**
     * Sends the form-encoded body and returns the answer's body.
     */
    public static String reqPostORPut(String url, String body, RequestMethodType methodType) throws IOException {
        HttpURLConnection connection = open(url);
        // The enum's name is used as the HTTP verb, so its constants must be spelled exactly as
        // verbs, such as POST or PUT.
        connection.setRequestMethod(methodType.name());
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The finally block closes the stream even when the write throws.
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return readBody(connection);
    }

    /**
     * Posts the form-encoded body; the answer's body, or "" when the request fails.
     */
    public static String post(String url, String body) {
        // Failure is reported only as "". isSuccess("") is false because an empty string is not
        // valid JSON.
        try {
            return reqPostORPut(url, body, RequestMethodType.POST);
        } catch (IOException e) {
            Logger.printStackTrace("post " + url + " :: ", e);
            return "";
        }
    }

    /**
     * Whether the server's JSON answer says "status":1.
     */
    public static boolean isSuccess(String answer) {
        try {
            // A missing "status" reads as 0, so it counts as failure.
            return answer != null && new JSONObject(answer).optInt("status") == 1;
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        Logger.e("request " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading may each take up to 15 s. Running past either limit throws a
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    /**
     * The body is decoded as UTF-8 whatever charset the answer declares. The connection is
     * released in every case.
     */
    private static String readBody(HttpURLConnection connection) throws IOException {
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
