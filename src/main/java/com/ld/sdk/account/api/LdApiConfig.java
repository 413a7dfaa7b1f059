/*
 * Holds fixed SDK version name and code strings plus one further constant.
 */
package com.ld.sdk.account.api;

public class LdApiConfig {
    public static final String VERSION_NAME = "V2.3.8";
    public static final String VERSION_CODE = "2380";
    public static final String QQ = "123456789";
}
