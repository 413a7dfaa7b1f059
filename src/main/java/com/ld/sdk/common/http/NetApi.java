/*
 * Lazily created singleton holding five Retrofit proxies of NetApiService, each bound to a
 * different ServerConfig base URL: user, app store, user center, api and base hosts. Each proxy
 * gets its own OkHttpClient from getOkHttpClient. Callers must pick the proxy matching the
 * endpoint; e.g. login() on getLoginApiService posts to the user host plus "login". Base URLs are
 * read once, at construction.
 */
package com.ld.sdk.common.http;

import com.ld.sdk.account.api.ServerConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class NetApi {

    private static NetApi mInstance;
    private NetApiService mLoginApiService;
    private NetApiService mDataApiService;
    private NetApiService mWelfareApiService;
    private NetApiService mFunnelApiService;

    private NetApiService mSyncApiService;

    public static NetApi getInstance() {

        if (mInstance == null) {
            synchronized (NetApi.class) {
                if (mInstance == null) {
                    mInstance = new NetApi();
                }
            }
        }

        return mInstance;
    }

    private NetApi() {

        // Retrofit rejects a base URL not ending in "/"; with no converter factory added, results
        // stay raw ResponseBody.
        Retrofit loginRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(ServerConfig.getInstance().getUserHost())
                .build();
        mLoginApiService = loginRetrofit.create(NetApiService.class);

        Retrofit dataRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(ServerConfig.getInstance().getAppStoreHost())
                .build();

        mDataApiService = dataRetrofit.create(NetApiService.class);

        Retrofit welfareRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(ServerConfig.getInstance().getUserCenterHost())
                .build();

        mWelfareApiService = welfareRetrofit.create(NetApiService.class);


        Retrofit funnelRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(ServerConfig.getInstance().getApiHost())
                .build();

        mFunnelApiService = funnelRetrofit.create(NetApiService.class);

        Retrofit syncRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(ServerConfig.getInstance().getBaseHost())
                .build();

        mSyncApiService = syncRetrofit.create(NetApiService.class);
    }

    private OkHttpClient getOkHttpClient() {
        // Interceptors run in the order added: RequestInterceptor rewrites the request first, so
        // RetryInterceptor sees and retries the rewritten URL. The 5-second timeouts apply to
        // connect, read and write separately, and each call builds a new client, so the five
        // services share no connection pool.
        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new RetryInterceptor())
                .build();
    }

    public NetApiService getLoginApiService() {
        return mLoginApiService;
    }

    public NetApiService getUserDataApiService() {
        return mDataApiService;
    }

    public NetApiService getWelfareApiService() {
        return mWelfareApiService;
    }

    public NetApiService getFunnelApiService() {
        return mFunnelApiService;
    }

    public NetApiService getSyncApiService() {
        return mSyncApiService;
    }
}
