/*
 * Retrofit interface whose POST methods each send their whole payload as one strFlag query
 * parameter, later turned into the raw query by RequestInterceptor; relative paths resolve against
 * the base URL of whichever NetApi proxy makes the call.
 */
package com.ld.sdk.common.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetApiService {
    /**
     * encoded = false makes Retrofit percent-encode the flag value, which RequestInterceptor
     * decodes again.
     */
    @Headers({"content-type:application/x-www-form-urlencoded",
            "Cache-Control:no-cache"})
    @POST("login")
    Call<ResponseBody> login(@Query(value = "strFlag", encoded = false) String flag);

    @Headers({"content-type:application/x-www-form-urlencoded",
            "Cache-Control:no-cache"})
    @POST("app_menu_manager")
    Call<ResponseBody> user_data(@Query(value = "strFlag", encoded = false) String flag);

    @GET
    Call<ResponseBody> http_get_data(@Url String url);

    @Headers({"content-type:application/x-www-form-urlencoded",
            "Cache-Control:no-cache"})
    @POST("usercenter")
    Call<ResponseBody> welfare(@Query(value = "strFlag", encoded = false) String flag);

    @Headers({"content-type:application/x-www-form-urlencoded",
            "Cache-Control:no-cache"})
    @POST("efunnel")
    Call<ResponseBody> funnel(@Query(value = "strFlag", encoded = false) String flag);

    @Headers({"content-type:application/x-www-form-urlencoded",
            "Cache-Control:no-cache"})
    @POST("api/rest/user/save")
    Call<ResponseBody> sync_user_info(@Query(value = "strFlag", encoded = false) String flag);

}
