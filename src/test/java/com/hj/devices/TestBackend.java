/*
 * Starts one backend HTTP server per JVM and gives tests its address, and lets a test post JSON
 * into it. `start` loads the default-package class `BackendServer` by reflection, publishes its
 * address in the `testbackend.url` system property, and sets `okgo.server` to that address on
 * every call. `feed` calls `start` itself, so it can be used before any explicit start.
 */
package com.hj.devices;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** 测试用：在本 JVM 中启动后台替代服务器（stubs/server/BackendServer），并让 OkGo 指向它 */
public class TestBackend {
    /**
     * Caches the address for this class loader; the JVM-wide system property read first in `start`
     * is what carries it across loaders.
     */
    private static String url;

    /** 启动一次（空闲端口），设置 okgo.server，返回其地址 */
    public static synchronized String start() {
        if (url == null) url = System.getProperty("testbackend.url"); // 每个 JVM 只启动一次（Robolectric 各沙箱共用）
        if (url == null) {
            try { // BackendServer 在 stubs/server 根下（默认包），按名取用
                Class<?> c = Class.forName("BackendServer");
                // Passes 0 as the port; the address is then built from the port the server object
                // reports, not from the argument.
                Object s = c.getMethod("start", int.class).invoke(null, 0);
                url = "http://127.0.0.1:" + c.getMethod("port").invoke(s);
                System.setProperty("testbackend.url", url);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, including calls that found the address already known.
        System.setProperty("okgo.server", url);
        return url;
    }

    /** 如设备/其他系统那样，经服务器的数据入口 POST /feed/{kind} 放入数据（JSON 对象），返回服务器的应答 */
    public static String feed(String kind, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(start() + "/feed/" + kind).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes("UTF-8"));
            }
            int code = c.getResponseCode();
            // For status 400 and above the error stream is read, because
            // `HttpURLConnection.getInputStream` throws on those codes.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                 Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The `\A` delimiter makes the whole body one token; an empty body gives no token
                // and becomes "".
                String body = sc.hasNext() ? sc.next() : "";
                if (code >= 400) throw new IllegalArgumentException("feed " + kind + ": " + code + " " + body);
                return body;
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
