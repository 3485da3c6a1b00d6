/*
 * Blocking HTTP helpers: form, JSON and multipart POSTs and a GET through Apache HttpClient, plus
 * one gzip-compressed form POST over HttpURLConnection, so callers must run them off the Android
 * main thread. Each call creates its own client or connection, so no connection state is shared.
 * Failures come back as a null return rather than an exception: most methods return the body only
 * for status 200, and they catch I/O errors and log or drop them. Several methods first pass the
 * URL through handleCharater to escape spaces and vertical bars.
 */
package com.jalvaro.taowaitao.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    public static final String JSON_STRING = "jsonString";

    /**
     * These timeouts are applied only in doPostByGzip and doGet; the other requests keep their
     * client's defaults.
     */
    public static final int CONNECT_TIMEOUT = 10000;// 设置连接超时为10秒
    public static final int SO_TIMEOUT = 10000;// socket超时为10秒

    /**
     * 获取服务器数据
     */
    public static String doPost(String actionUrl, Map<String, String> params) {
        // A null params map skips the request and returns null. Pairs are sent in the map's
        // iteration order as UTF-8 form fields; a non-200 status or any caught exception leaves
        // the result null.
        String result = null;
        if (params != null) {
            List<BasicNameValuePair> postDatas = new ArrayList<BasicNameValuePair>();
            for (final String key : params.keySet()) {
                postDatas.add(new BasicNameValuePair(key, params.get(key)));
            }
            try {
                actionUrl = handleCharater(actionUrl);
                HttpPost httpPost = new HttpPost(actionUrl);

                httpPost.setEntity(new UrlEncodedFormEntity(postDatas, "UTF-8"));

                HttpResponse response = new DefaultHttpClient()
                        .execute(httpPost);

                if ((response.getStatusLine().getStatusCode() == 200)) {
                    result = EntityUtils.toString(response
                            .getEntity());
                }
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
                Log.e("doPost IOException", e.toString());
            }
        }
        return result;
    }

    public static String doPostByGzip(String actionUrl,
                                      Map<String, String> params) {
        String result = null;
        StringBuffer formBody = new StringBuffer();
        if (params != null) {
            try {
                URL url = new URL(actionUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(SO_TIMEOUT);
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setRequestProperty("Content-Encoding", "gzip");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Keys and values are joined as key=value& without URL encoding, and the trailing
                // & is removed before sending.
                for (final String key : params.keySet()) {
                    formBody.append(key).append("=").append(params.get(key))
                            .append("&");
                }
                formBody.deleteCharAt(formBody.length() - 1);
                String contentModel = formBody.toString();
                final OutputStream stream = new GZIPOutputStream(conn.getOutputStream());
                // getBytes uses the platform default charset, and close() must run before
                // getResponseCode so the gzip trailer is written.
                stream.write(contentModel.getBytes());
                // close() finishes the gzip stream before the request is sent.
                stream.close();
                // Only a 200 response is read; the body is copied in 1 KB chunks until read
                // returns -1, then decoded with the platform default charset.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }

                    is.close();
                    baos.close();
                    result = new String(baos.toByteArray());
                    return result;
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("doPost UnsupportedEncodingException", e.toString());
            } catch (IllegalStateException e) {
                Log.e("doPost UnsupportedEncodingException", e.toString());
            } catch (IOException e) {
                Log.e("doPost IOException", e.toString());
            }
        }
        return result;
    }

    /**
     * 获取服务器数据
     */
    public static String doPost(String actionUrl, String json) {
        String result = null;
        // A null json returns null without a request; otherwise json is sent as the UTF-8 request
        // body.
        if (json != null) {
            try {
                actionUrl = handleCharater(actionUrl);
                HttpPost httpPost = new HttpPost(actionUrl);

                httpPost.setEntity(new StringEntity(json, "UTF-8"));

                HttpResponse response = new DefaultHttpClient()
                        .execute(httpPost);

                if ((response.getStatusLine().getStatusCode() == 200)) {
                    result = EntityUtils.toString(response
                            .getEntity());
                }
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
                Log.e("doPost IOException", e.toString());
            }
        }
        return result;
    }

    public static String doGet(String actionUrl) {
        String result = null;
        try {
            actionUrl = handleCharater(actionUrl);
            HttpGet httpGet = new HttpGet(actionUrl);

            // This is the only HttpClient path here that sets connect and read timeouts, and it
            // decodes the body explicitly as UTF-8.
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams()
                    .setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                            CONNECT_TIMEOUT)
                    // 设置连接超时，单位为毫秒
                    .setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
            // 设置读数据超时，单位为毫秒
            HttpResponse response = httpClient.execute(httpGet);
            if ((response.getStatusLine().getStatusCode() == 200)) {
                result = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
            Log.e("doPost IOException", e.toString());
        }
        return result;
    }

    /**
     * 发送指定的数据，由于可能需要传送图片，所以传图片的Key是可以指定的
     *
     * @param actionUrl
     * @param valuePairs
     * @param imageKey
     */
    public static String sendDataWithImage(String actionUrl,
                                           List<NameValuePair> valuePairs, String imageKey) {
        // The URL is used as given, without handleCharater.
        String result = null;
        HttpClient httpclient = new DefaultHttpClient();

        HttpContext localContext = new BasicHttpContext();

        HttpPost httpPost = new HttpPost(actionUrl);

        try {
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            // Each pair whose name matches imageKey, ignoring case, becomes a file part read from
            // the path in its value; every other pair becomes a UTF-8 text part. Duplicate names
            // add separate parts, and an IOException such as a missing file is printed and gives
            // null.
            for (int index = 0; index < valuePairs.size(); index++) {
                if (valuePairs.get(index).getName().equalsIgnoreCase(imageKey)) {
                    entity.addPart(valuePairs.get(index).getName(), new FileBody(new File(valuePairs.get(index).getValue())));
                } else {
                    entity.addPart(valuePairs.get(index).getName(), new StringBody(valuePairs.get(index).getValue(), Charset.forName("UTF-8")));
                }

            }

            httpPost.setEntity(entity);

            HttpResponse response = httpclient.execute(httpPost, localContext);

            if ((response.getStatusLine().getStatusCode() == 200)) {
                result = EntityUtils.toString(response.getEntity());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * url is the full URL, sent as a POST with no body. The body is returned whatever the
     * status code. All exceptions, and OutOfMemoryError, yield null.
     */
    public static String request(String url) {

        String resMsg = null;

        try {
            url = handleCharater(url);

            HttpPost httpRequest = new HttpPost(url);
            HttpResponse httpResponse = new DefaultHttpClient()
                    .execute(httpRequest);
            resMsg = EntityUtils.toString(httpResponse.getEntity());

        } catch (OutOfMemoryError e) {

        } catch (Exception e1) {

        }

        return resMsg;
    }

    public static String searchRequest(String url, String words, int page, String typenamestring, String pricestring, int begin, int end, int which, int pricewhich) {
        String resMsg = null;
        HttpPost httpRequest = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        return resMsg;
    }

    /**
     * 处理字符
     */
    private static String handleCharater(String url) {
        // Only spaces and vertical bars are percent-encoded, so "a b|c" becomes "a%20b%7Cc"; %
        // itself is untouched, leaving existing escapes intact.
        url = url.replace(" ", "%20");
        url = url.replace("|", "%7C");
        return url;
    }

}
