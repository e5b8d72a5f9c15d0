/*
 * Stand-in for the Alibaba Baichuan trade and sign-in SDK, a trade and sign-in service that is not
 * rebuilt here: only the members the app calls. The stand-in earns no commission, so it ignores
 * these parameters.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }

    public void setPid(String pid) {
    }
}
