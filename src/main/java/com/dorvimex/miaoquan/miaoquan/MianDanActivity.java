/*
 * Shows the free-order list: the bottom menu is built with its fourth setItemPic slot marked, and
 * a MianDanFragment for index_miandan on the taobao theme fills the miandan_fragment container.
 * onResume marks the slot again on each return.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvimex.miaoquan.miaoquan.fragment.MianDanFragment;

/**
 * 免单：淘礼金商品列表，第五个底部菜单项
 */
public class MianDanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_mian_dan);
        mContext = this;
        initialBottomMenu();
        setselectItem();
        // replace also runs after recreation, so a fragment restored into the container is swapped
        // for a new one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.miandan_fragment, MianDanFragment.newInstance("index_miandan", "taobao"));
        transaction.commit();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MianDanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setselectItem();
    }

    private void setselectItem() {
        setItemPic(0, 0, 0, 1, 0);
    }
}
