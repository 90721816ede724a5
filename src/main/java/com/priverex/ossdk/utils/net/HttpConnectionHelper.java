/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and reports each one as a
 * ConnectResult holding the status code and, for status 200 only, the body as a string. Both paths
 * first turn the parameter map into a URL-encoded string with RequestParamsBuilder. GET appends
 * that string to the URL as the query, and POST writes it as the request body. Shorter overloads
 * pass no headers and the default charset. Errors are not thrown; a connection or I/O failure
 * gives code -1 with a null body.
 */
package com.priverex.ossdk.utils.net;

import com.priverex.ossdk.utils.IOUtils;
import com.priverex.ossdk.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public final class HttpConnectionHelper {

    private static class RequestParamsBuilder{
        /**
         * Builds key=value pairs joined by &, in the map's iteration order, and encodes only the
         * values. Example: {a=1, b="x y"} gives a=1&b=x+y, because URLEncoder turns a space into
         * +. Returns null for a null or empty map, which callers read as no parameters.
         */
        private static String buildRequestParams(Map<String,Object> requestParams, String charset) {

            if(requestParams != null && requestParams.size() > 0){

                StringBuilder buffer = new StringBuilder("");

                Set<Map.Entry<String,Object>> entrySet = requestParams.entrySet();
                for(Map.Entry<String, Object> entry : entrySet){
                    buffer.append(entry.getKey()).append("=");
                    try {
                        Object param = entry.getValue();
                        // A null value becomes an empty string, so the pair is sent as key= with
                        // nothing after it. If the charset name is unknown, the exception is
                        // printed and the pair is also left as key=.
                        buffer.append(URLEncoder.encode(param != null ? param.toString() : "", charset));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    buffer.append("&");
                }

                // Drops the trailing & left by the last entry. The map is non-empty here, so there
                // is always one to remove.
                buffer.deleteCharAt(buffer.length() - 1);

                return buffer.toString();
            }

            return null;
        }
    }

    /**
     * Response code -1 marks a request that failed before any status arrived. result is non-null
     * only for HTTP 200.
     */
    public static class ConnectResult{
        private int responseCode;
        private String result;

        public int getResponseCode() {
            return responseCode;
        }

        public String getResult() {
            return result;
        }

        public ConnectResult(int responseCode, String result) {
            this.responseCode = responseCode;
            this.result = result;
        }
    }

    public static ConnectResult post(final String url, Map<String,Object> requestParams){
        return HttpConnectionHelper.post(url, requestParams, null, GemConstants.DEFAULT_CHARSET);
    }

    public static ConnectResult post(final String url, Map<String,Object> requestParams, Map<String, String> customerHeaders){
        return HttpConnectionHelper.post(url, requestParams, customerHeaders, GemConstants.DEFAULT_CHARSET);
    }

    public static ConnectResult post(final String url, Map<String,Object> requestParams, Map<String, String> customerHeaders, String charset){

        HttpURLConnection urlConn = null;
        DataOutputStream out = null;
        try {
            final URL urlPost = new URL(url);
            urlConn = (HttpURLConnection) urlPost.openConnection();
            // The connection must open within 5 seconds and each read within 8 seconds; otherwise
            // an IOException ends the call with code -1.
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(8000);

            if(customerHeaders != null && customerHeaders.size() > 0){
                // 设置其它自定义头部
                Set<Map.Entry<String,String>> set = customerHeaders.entrySet();
                for(Map.Entry<String, String> entry : set){
                    // Headers must be set before getOutputStream below opens the connection. Keys
                    // and values must not be null here.
                    urlConn.setRequestProperty(entry.getKey().toString(),entry.getValue().toString());
                }
            }

            // 获取请求参数
            String params = RequestParamsBuilder.buildRequestParams(requestParams, charset);

            LogUtils.d(String.format("request is %s ? %s", url, params));

            // Enabling output makes HttpURLConnection send the request as POST, since no method is
            // set explicitly.
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);

            out = new DataOutputStream(urlConn.getOutputStream());
            // With no parameters the body stays empty, but the stream is still opened and flushed.
            if (params != null) {
                out.writeBytes(params);
            }
            out.flush();

            int responseCode = urlConn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result = IOUtils.convertStreamToString(urlConn.getInputStream());


                LogUtils.d("response \n " + result);

                return new ConnectResult(responseCode, result);
            }

            // Any other status, such as 404 or 500, is returned with a null body so callers can
            // still read the code.
            return new ConnectResult(responseCode, null);

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a caught exception, because every path that gets a status returns
        // inside the try.
        return new ConnectResult(-1, null);
    }


    public static ConnectResult get(final String url,Map<String,Object> requestParams){
        return HttpConnectionHelper.get(url, requestParams, null, GemConstants.DEFAULT_CHARSET);
    }

    public static ConnectResult get(final String url,Map<String,Object> requestParams, Map<String, String> customerHeaders){
        return HttpConnectionHelper.get(url, requestParams, customerHeaders, GemConstants.DEFAULT_CHARSET);
    }

    public static ConnectResult get(final String url){
        return HttpConnectionHelper.get(url, null, null, GemConstants.DEFAULT_CHARSET);
    }

    public static ConnectResult get(final String url,Map<String,Object> requestParams, Map<String, String> customerHeaders, String charset){

        StringBuilder buffer = new StringBuilder(url);

        HttpURLConnection urlConn = null;

        // 获取请求参数
        String params = RequestParamsBuilder.buildRequestParams(requestParams, charset);

        LogUtils.d(String.format("request is %s?%s", url, params));

        // Only a non-empty parameter string is appended, e.g. url?a=1&b=x+y. The url is expected
        // to carry no query of its own.
        if(params != null && params.length() > 0){

            buffer.append("?");
            buffer.append(params);
        }

        try {
            final URL urlGet = new URL(buffer.toString());
            urlConn = (HttpURLConnection) urlGet.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(8000);

            if(customerHeaders != null && customerHeaders.size() > 0){
                // 设置其它自定义头部
                Set<Map.Entry<String,String>> set = customerHeaders.entrySet();
                for(Map.Entry<String, String> entry : set){
                    urlConn.setRequestProperty(entry.getKey().toString(),entry.getValue().toString());
                }
            }

            // Sends the GET and waits for the status, so headers have to be set before this point.
            final int responseCode = urlConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result = IOUtils.convertStreamToString(urlConn.getInputStream());

                LogUtils.d("response \n " + result);

                return new ConnectResult(responseCode, result);
            }

            return new ConnectResult(responseCode, null);

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        // Gives the same -1 fallback as post when the URL is malformed or the connection fails.
        return new ConnectResult(-1, null);
    }
}
