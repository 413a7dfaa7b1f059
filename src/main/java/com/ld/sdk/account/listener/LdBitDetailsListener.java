/*
 * Callback that receives the Detail records parsed by LdBitDetailsResult.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.LdBitDetailsResult;

import java.util.List;

public interface LdBitDetailsListener {
    void detailsInfo(List<LdBitDetailsResult.Detail> details);
}
