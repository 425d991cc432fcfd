/*
 * Sends blocking GET and POST requests through one shared, pooled connection manager and returns
 * either the status code or the body of a 200 response as text. A static block sets up the pool
 * once. Every request method builds a fresh HttpClient over that pool with getHttpClient, sets its
 * own read timeout, runs the request and releases the connection in a finally block so it goes
 * back to the pool. The methods that return a body read it line by line and, when the server
 * declared no charset, re-decode it with a charset the caller picks, through ConverterStringCode.
 */
package com.company.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.log4j.Logger;

public class HttpClientUtil {
    private static Logger logger = Logger.getLogger(HttpClientUtil.class);
    /**
     * Every client that getHttpClient creates uses this manager, so all requests from this class
     * share one pool and its limits.
     */
    private static MultiThreadedHttpConnectionManager manager = null;

    private static int connectionTimeOut       = 5000;  // set timeout for to connect proSocket , milli-second, default 5s
    private static int socketTimeOut           = 10000;  // set timeout after it connected proSocket, blocking to receive packet, milli-second, default 10s
    private static int readTimeOut             = 10000;  //设置超时等待时间10s
    private static int maxConnectionPerHost    = 5;  //set maximum of connections per host连接
    private static int maxTotalConnections     = 40;  //set maximum of connections加大连接数
    private static boolean initialed           = false;

    static {
        // Runs once at class load, before any request. A connection gets 5000 ms to connect and
        // 10000 ms per blocking read. The pool holds at most 5 connections to one host and 40 in
        // total.
        manager = new MultiThreadedHttpConnectionManager();
        manager.getParams().setConnectionTimeout(connectionTimeOut);
        manager.getParams().setSoTimeout(socketTimeOut);
        manager.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, socketTimeOut);
        manager.getParams().setDefaultMaxConnectionsPerHost(maxConnectionPerHost);
        manager.getParams().setMaxTotalConnections(maxTotalConnections);
    }

    /**
     * Each call makes a new client, but they all wrap the static manager, so the per-host and
     * total limits count across every client.
     */
    public static HttpClient getHttpClient() {
        logger.debug("manager.ConnectionsInPool:" + manager.getConnectionsInPool());
        logger.debug("manager.Params.ConnectionTimeout:" + manager.getParams().getConnectionTimeout());
        logger.debug("manager.Params.DefaultMaxConnectionsPerHost:" + manager.getParams().getDefaultMaxConnectionsPerHost());
        logger.debug("manager.Params.MaxTotalConnections:" + manager.getParams().getMaxTotalConnections());
        logger.debug("manager.Params.SoTimeout:" + manager.getParams().getSoTimeout());
        
        HttpClient client = new HttpClient(manager);

        // 5000 - 1 gives 4999 ms, the time a request waits for a free pooled connection before
        // failing, for example when all 5 connections to one host are in use.
        client.getParams().setConnectionManagerTimeout(connectionTimeOut - 1); // set get connection from pool timeout, milli-second
        // 9999 ms here; each request method then sets its own socket timeout, which overrides this
        // client value.
        client.getParams().setSoTimeout(readTimeOut - 1);

        logger.debug("client.Params.ConnectionManagerTimeout:" + client.getParams().getConnectionManagerTimeout());
        logger.debug("client.Params.SoTimeout:" + client.getParams().getSoTimeout());

        return client;
    }

    /**
     * Sends 10 GETs to args[0], or to a built-in default URL when no argument is given, and prints
     * each status with a 100 ms pause between them; an exception is printed and the loop goes on.
     */
    public static void main(String[] args) {
        for (int i = 0; i < 10; i++) {
            try {
                int status = HttpClientUtil.doGetResponseOnlyStatus(args.length > 0 ? args[0] : "http://www.baidu.com");
                System.out.println(status);
                Thread.currentThread().sleep(100);
            }catch (HttpException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get请求,只返回响应状态码
     * 
     * @param url
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public static int doGetResponseOnlyStatus(String url) throws HttpException, IOException {
        
        HttpClient client = getHttpClient();
        int status = 0;
        /*
         * using GET method
         */
        GetMethod getMethod = new GetMethod(url);
        // 9998 ms for this request, overriding the client's 9999 ms.
        getMethod.getParams().setSoTimeout(readTimeOut-2);  //设置超时等待时间
        logger.debug("getMethod.Params.SoTimeout:" + getMethod.getParams().getSoTimeout());
        
        // 指定重定向的策略（自动重定向）
        getMethod.setFollowRedirects(true);
        /*
         * excute GET method
         */
        try {
            // executeMethod either returns a status or throws, so the initial 0 is never returned;
            // with redirects followed, the status is that of the final response.
            status = client.executeMethod(getMethod);
        } finally {
            if (getMethod != null) {
                try {
                    // Releasing in finally returns the connection to the pool even when
                    // executeMethod throws. Without it, five calls to one host would hold every
                    // per-host connection, and the sixth would wait 4999 ms and then fail.
                    getMethod.releaseConnection();
                } catch (Exception e) {
                    logger.error("——-> Release HTTP connection exception:", e);
                }
            }
            getMethod = null;
        }

        return status;
    }    
    
    
    /**
     * get请求
     * 
     * @param url
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public static String doGetResponse(String url) throws HttpException, IOException {
        // Bodies that declare no charset are decoded as GB2312.
        return doGetResponse(url, "GB2312");
    }

    /**
     * get请求
     * 
     * @param url
     * @param charSet
     *            字符集(根据请求的网页数据选择，可以为GB2312,UTF-8等)
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public static String doGetResponse(String url, String charSet) throws HttpException, IOException {
        HttpClient client = getHttpClient();

        /*
         * using GET method
         */
        GetMethod getMethod = new GetMethod(url);

        // 10000 ms, overriding the client's 9999 ms.
        getMethod.getParams().setSoTimeout(readTimeOut);  //设置超时等待时间
     
        // 指定重定向的策略（自动重定向）
        getMethod.setFollowRedirects(true);

        String result = "";
        StringBuffer resultBuffer = new StringBuffer();
        /*
         * excute GET method
         */
        try {
            // Only a 200 response is read; any other status is logged and the method returns the
            // empty string.
            int statusCode = client.executeMethod(getMethod);

            if (statusCode == HttpStatus.SC_OK) {
                // Decodes with the charset the response declares, else with the default ISO-8859-1.
                BufferedReader in = new BufferedReader(new InputStreamReader(getMethod.getResponseBodyAsStream(), getMethod.getResponseCharSet()));

                // read http response line by line
                String inputLine = null;
                // readLine strips CR and LF, and each line gets one \n back, so CRLF line ends
                // become \n and the result ends with \n even when the body did not.
                while ((inputLine = in.readLine()) != null) {
                    resultBuffer.append(inputLine).append("\n");
                }
                in.close();
                // 根据指定的字符集转换, only when the server declared no charset and the body was read
                // with the default one. A declared charset has already decoded the text.
                String responseCharSet = getMethod.getResponseCharSet();
                // Example: a GB2312 page sent without a charset is read as ISO-8859-1, one char
                // per byte; getBytes with that charset restores the raw bytes, and new
                // String(bytes, charSet) decodes them. A server that declares exactly the default
                // charset also takes this branch.
                result = responseCharSet.equals(getMethod.getParams().getContentCharset())
                        ? ConverterStringCode(resultBuffer.toString(), responseCharSet, charSet) : resultBuffer.toString();
            } else {
                logger.error("访问页面出错!返回:  " + getMethod.getStatusLine());
            }
        } finally {
            if (getMethod != null) {
                try {
                    getMethod.releaseConnection();
                } catch (Exception e) {
                    logger.error("——-> Release HTTP connection exception:", e);
                }
            }
            getMethod = null;
        }

        return result;
    }

    /**
     * 设置请求的参数
     * 
     * @param method
     * @param parmMap
     */
    private static void setRequestBody(PostMethod method, Map<String, String> parmMap) {
        // Turns each map entry into one form field, in the map's own iteration order; the array
        // form of setRequestBody sends the fields as a URL-encoded form body.
        Set<String> keySet = parmMap.keySet();
        Iterator<String> it = keySet.iterator();
        List<NameValuePair> parmList = new ArrayList<NameValuePair>();
        while (it.hasNext()) {
            String key = it.next();
            String value = parmMap.get(key);
            NameValuePair nameValuePair = new NameValuePair(key, value);
            parmList.add(nameValuePair);
        }
        method.setRequestBody(parmList.toArray(new NameValuePair[parmList.size()]));
    }

    /**
     * Post请求
     * 
     * @param url
     *            地址
     * @param parmMap
     *            参数
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public static String doPostResponse(String url, Map<String, String> parmMap) throws HttpException, IOException {
        // Bodies that declare no charset are decoded as gb2312.
        return doPostResponse(url, "gb2312", parmMap);
    }

    /**
     * Post请求
     * 
     * @param url
     *            地址
     * @param charSet
     *            字符集(根据请求的网页数据选择，可以为GB2312,UTF-8等)
     * @param parmMap
     *            参数
     * @return
     */
    public static String doPostResponse(String url, String charSet, Map<String, String> parmMap) throws HttpException, IOException {
        HttpClient client = getHttpClient();

        /*
         * using POST method
         */
        PostMethod postMethod = new PostMethod(url);
        // A null map sends the POST with no form body.
        if (parmMap != null) {
            setRequestBody(postMethod, parmMap);
        }

        postMethod.getParams().setSoTimeout(readTimeOut);  //设置超时等待时间

        // 指定重定向的策略(不自动转向)
        postMethod.setFollowRedirects(false);

        StringBuffer resultBuffer = new StringBuffer();
        String result = "";
        try {
            // Redirects are not followed, since commons-httpclient does not redirect requests that
            // carry a body on its own, so a 3xx reply is not 200 and ends in the error log with an
            // empty result.
            int statusCode = client.executeMethod(postMethod);

            if (statusCode == HttpStatus.SC_OK) {
                // Same line-by-line reading and charset fallback as doGetResponse.
                BufferedReader in = new BufferedReader(new InputStreamReader(postMethod.getResponseBodyAsStream(), postMethod.getResponseCharSet()));

                // read http response line by line
                String inputLine = null;
                while ((inputLine = in.readLine()) != null) {
                    resultBuffer.append(inputLine).append("\n");
                }

                in.close();
                // 根据指定的字符集转换, only when the server declared no charset and the body was read
                // with the default one. A declared charset has already decoded the text.
                String responseCharSet = postMethod.getResponseCharSet();
                result = responseCharSet.equals(postMethod.getParams().getContentCharset())
                        ? ConverterStringCode(resultBuffer.toString(), responseCharSet, charSet) : resultBuffer.toString();
            } else {
                logger.error("访问页面出错!返回:  " + postMethod.getStatusLine());
            }
        } finally {
            if (postMethod != null) {
                try {
                    // Returns the connection to the pool even when executing or reading the body
                    // throws.
                    postMethod.releaseConnection();
                } catch (Exception e) {
                    logger.error("——-> Release HTTP connection exception:", e);
                }
            }
            postMethod = null;
        }

        return result;
    }

    /**
     * Post请求,返回响应状态
     * 
     * @param url
     *            地址
     * @param parmMap
     *            参数
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public static int doPostResponseOnlyStatus(String url, Map<String, String> parmMap) throws HttpException, IOException {

        HttpClient client = getHttpClient();
        int status = 0;

        /*
         * using POST method
         */
        PostMethod postMethod = new PostMethod(url);
        if (parmMap != null) {
            setRequestBody(postMethod, parmMap);
        }
        postMethod.getParams().setSoTimeout(readTimeOut);  //设置超时等待时间

        // 指定重定向的策略(不自动转向)
        postMethod.setFollowRedirects(false);

        try {
            // The raw status is returned, so a redirect comes back as its 3xx code; executeMethod
            // throws rather than returning a value, so the 0 default is never returned.
            status = client.executeMethod(postMethod);
        } finally {
            if (postMethod != null) {
                try {
                    postMethod.releaseConnection();
                } catch (Exception e) {
                    logger.error("——-> Release HTTP connection exception:", e);
                }
            }
            postMethod = null;
        }

        return status;
    }

    /**
     * 将字符串转化为另外一种字符集
     * 
     * @param source
     * @param srcEncode
     * @param destEncode
     * @return
     */
    public static String ConverterStringCode(String source, String srcEncode, String destEncode) {
        // Null or empty input gives the empty string. Otherwise the text is turned back into bytes
        // with srcEncode and those bytes are read as destEncode, which gives readable text when
        // the string came from decoding destEncode bytes as srcEncode.
        if (source != null && source.length()>0) {
                try {
                    return new String(source.getBytes(srcEncode),destEncode);
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name in either argument is logged and gives the empty
                    // string, not the input.
                    logger.error("",e);
                    return "";
                }
        }
        else
            return "";
    }
}
