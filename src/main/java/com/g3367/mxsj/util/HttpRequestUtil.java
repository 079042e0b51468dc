/*
 * Two blocking GET helpers that return the response body as one string with line breaks removed.
 * Neither throws: on failure each prints the error and returns whatever text was read, often "".
 * sendGet decodes with the platform default charset and prints every response header, while
 * httpRequest decodes as UTF-8 and disconnects the connection when done.
 */
package com.g3367.mxsj.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpRequestUtil {

    /**
     * 向指定URL发送GET方法的请求
     *
     * @param url
     * 发送请求的URL
     * @return URL 所代表远程资源的响应结果
     */
    public static String sendGet(String url) {
        String result = "";
        BufferedReader in = null;

        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                // Prints each header name with its list of values, for debugging only; the result
                // string is unaffected.
                System.out.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line terminators, so a body "a\nb" comes back as "ab".
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // An empty string means either an empty body or a failure, and callers cannot tell the two
        // apart.
        return result;
    }


    public static String httpRequest(String path) {
        StringBuffer sb = new StringBuffer();
        HttpURLConnection con = null;
        try {
            URL urlpath = new URL(path);
            con = (HttpURLConnection) urlpath.openConnection();
            // No request body is sent, and caching is turned off so that a cached response is not
            // used.
            con.setDoOutput(false);
            con.setDoInput(true);

            con.setUseCaches(false);
            con.setRequestMethod("GET");

            con.connect();

            InputStream in = con.getInputStream();
            InputStreamReader reader = new InputStreamReader(in, "utf-8");
            BufferedReader bufReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            bufReader.close();
            reader.close();
            in.close();
        } catch (Exception e) {
            // Failures, including error statuses of 400 and up where getInputStream throws, are
            // only printed; the partial text already in sb is still returned.
            System.out.println(e);
        } finally {
            if (con != null) {
                // disconnect releases the connection on both the success and the failure path.
                con.disconnect();
            }
        }
        return sb.toString();
    }
}
