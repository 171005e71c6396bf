// Stand-in for OkGo's request base (not served here): collects params and headers, runs the call blocking.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final Headers.Builder headers = new Headers.Builder();

    Request(String url) {
        this.url = url;
    }

    /**
     * isReplace is ignored, so a repeated key always overwrites the earlier value. OkGo keeps both
     * values when isReplace is false.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    public R params(Map<String, String> map, boolean... isReplace) {
        params.urlParamsMap.putAll(map);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.set(key, value == null ? "" : value);
        return (R) this;
    }

    /** The url, sent to the server named by okgo.server when that is set. */
    protected HttpUrl target() {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("okgo.server");
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    protected abstract okhttp3.Request build();

    public Response execute() throws IOException {
        return OkGo.getClient().newCall(build()).execute();
    }
}
