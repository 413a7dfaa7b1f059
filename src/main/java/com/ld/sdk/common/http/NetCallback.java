package com.ld.sdk.common.http;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * ApiClient 的网络回调基类
 */
public abstract class NetCallback implements Callback<ResponseBody> {
}
