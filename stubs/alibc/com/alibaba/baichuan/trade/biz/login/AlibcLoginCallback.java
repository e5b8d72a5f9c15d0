/*
 * Stand-in for the Alibaba Baichuan trade and sign-in SDK, a trade and sign-in service that is not
 * rebuilt here: only the members the app calls.
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
