/*
 * Process-wide table of hosts, each marked reachable or unreachable, that the HTTP interceptors
 * use for failover. The constructor seeds the user host from ServerConfig plus two fixed
 * addresses, all reachable; setUnableToConnect marks a known host down, getCurrentHost swaps a
 * down host for a reachable one and records it, and resetIpStatus marks every host up again.
 */
package com.ld.sdk.common.http;

import com.ld.sdk.account.api.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpMgr {


    /**
     * A concurrent map, since the interceptors may read and update it from several request
     * threads.
     */
    private Map<String, Integer> mIpMap = new ConcurrentHashMap<>();
    private static final int REACHABLE = 0;
    private static final int UNREACHABLE = 1;
    private String mCurrentHost;

    private static IpMgr mInstance;

    public static IpMgr getInstance() {
        if (mInstance == null) {
            synchronized (IpMgr.class) {
                if (mInstance == null) {
                    mInstance = new IpMgr();
                }
            }
        }

        return mInstance;
    }

    public IpMgr() {
        try {
            // A malformed user host skips all three puts, leaving the table empty so
            // getConnectAbleHost returns null.
            mCurrentHost = new URL(ServerConfig.getInstance().getUserHost()).getHost();
            mIpMap.put(mCurrentHost, REACHABLE);
            mIpMap.put("203.0.113.10", REACHABLE);
            mIpMap.put("203.0.113.11", REACHABLE);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void setUnableToConnect(String host) {
        // Unknown hosts are ignored, so this never adds entries.
        if (mIpMap.containsKey(host)) {
            mIpMap.put(host, UNREACHABLE);
        }
    }

    /**
     * Merges only while the map holds no more than the three built-in hosts. Incoming statuses
     * overwrite existing ones.
     */
    public void addIpList(Map<String, Integer> map) {
        if (mIpMap.size() <= 3) {
            mIpMap.putAll(map);
        }
    }

    // 返回可用host
    public String getCurrentHost(String host) {
        // A reachable or unknown host passes through; e.g. with {a: down, b: up}, "a" becomes "b".
        // If nothing is reachable the original host is returned.
        if (mIpMap.containsKey(host) && mIpMap.get(host) == UNREACHABLE) {
            String connectAbleHost = getConnectAbleHost();
            if (connectAbleHost != null) {
                mCurrentHost = connectAbleHost;
                host = mCurrentHost;
            }
        }

        return host;
    }

    // 获取可用的host
    public String getConnectAbleHost() {
        // Hash order, so which reachable host comes first is not insertion order.
        for (String host : mIpMap.keySet()) {
            if (mIpMap.get(host) == REACHABLE) {
                return host;
            }
        }

        return null;
    }

    public void resetIpStatus() {
        for (String host : mIpMap.keySet()) {
            mIpMap.put(host, REACHABLE);
        }
    }
}
