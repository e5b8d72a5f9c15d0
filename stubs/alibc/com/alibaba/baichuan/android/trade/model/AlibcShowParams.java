/*
 * Stand-in for the Alibaba Baichuan trade and sign-in SDK, a trade and sign-in service that is not
 * rebuilt here: only the members the app calls. The stand-in opens every link the same way, so it
 * ignores these settings.
 */
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    public void setOpenType(OpenType openType) {
    }

    public void setClientType(String clientType) {
    }

    public void setBackUrl(String backUrl) {
    }

    public void setNativeOpenFailedMode(AlibcFailModeType nativeOpenFailedMode) {
    }
}
