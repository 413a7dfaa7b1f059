/*
 * Passes each request on and, for a failed login, marks its host down in IpMgr and sends it once
 * more to the host IpMgr returns.
 */
package com.ld.sdk.common.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Response response = null;
        IOException failure = null;
        try {
            // The IOException is held rather than thrown so a failed login can still retry; it is
            // rethrown below when no retry happens.
            response = chain.proceed(request);
        } catch (IOException e) {
            failure = e;
        }

        // Only login requests retry, and only once, after an error status or an unreachable host.
        // The URL already carries RequestInterceptor's rewrite.
        if ((response == null || !response.isSuccessful()) && httpUrl.toString().contains("/login?")) {
            // 标记当前的主机登录不成功，并准备重试一次
            IpMgr.getInstance().setUnableToConnect(httpUrl.host());
            // 获取其他能够通行的主机
            String connectableHost = IpMgr.getInstance().getConnectAbleHost();
            if (connectableHost != null) {
                if (response != null) {
                    // The failed response must be closed before proceeding again on the same
                    // chain.
                    response.close();
                }
                // 提供其他主机重新进行登录
                request = request.newBuilder().url(httpUrl.newBuilder().host(IpMgr.getInstance().getCurrentHost(httpUrl.host())).build()).build();
                return chain.proceed(request);
            }
        }

        if (failure != null) {
            throw failure;
        }
        return response;
    }
}
