/*
 * Reuses MainActivity with taoBao cleared in the constructor, which runs before onCreate passes
 * the flag to the adapter, and marks the second bottom slot.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;

/**
 * 拼多多首页：与淘宝首页相同，tab换成拼多多的分类，第二个底部菜单项
 */
public class PddActivity extends MainActivity {
    public PddActivity() {
        taoBao = false;
    }

    @Override
    protected void setselectItem() {
        setItemPic(0, 1, 0, 0, 0);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PddActivity.class);
        context.startActivity(intent);
    }
}
