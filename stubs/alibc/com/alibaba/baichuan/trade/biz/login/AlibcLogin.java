/*
 * Stand-in for the Alibaba Baichuan trade and sign-in SDK, a trade and sign-in service that is not
 * rebuilt here: only the members the app calls. showLogin answers success with a local open id.
 */
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onSuccess(0, "local-open-id", "local");
    }
}
