/*
 * Rewrites each outgoing request: strips the strFlag name so its decoded value becomes the raw
 * query, then swaps the host for IpMgr's replacement when the host is marked unreachable.
 */
package com.ld.sdk.common.http;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String url = httpUrl.toString();
        // drop the "strFlag=" name and send the decoded value as the raw query
        if (url.contains("strFlag=")) {
            // E.g. "login?strFlag=a%3D1%26b%3D2" becomes "login?a=1&b=2"; URLDecoder also turns
            // any "+" into a space.
            url = url.replace("strFlag=","");
            url = URLDecoder.decode(url, "UTF-8");
        }


        String host = httpUrl.host();
        String currentHost = IpMgr.getInstance().getCurrentHost(host);
        if (!currentHost.equals(host)) {
            url = url.replace(host, currentHost);
            request = request.newBuilder().url(url).build();
        } else {
            request = request.newBuilder().url(url).build();
        }

        return chain.proceed(request);
    }
}
