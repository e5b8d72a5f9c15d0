/*
 * Builds the home screen: hides the action bar, sets up the bottom menu with its first slot
 * marked, and fills a ViewPager from IndexFragmentStateAdapter, whose page titles the TabLayout
 * shows. The taoBao flag is read only here in onCreate, so a subclass must set it before then, as
 * PddActivity's constructor does.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dorvimex.miaoquan.miaoquan.adapter.IndexFragmentStateAdapter;

/**
 * 首页：淘宝的分类tab，第一个底部菜单项
 */
public class MainActivity extends BaseActivity {
    protected boolean taoBao = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        mContext = this;
        initialBottomMenu();
        setselectItem();
        IndexFragmentStateAdapter adapter = new IndexFragmentStateAdapter(getSupportFragmentManager());
        adapter.setTaoBao(taoBao);
        ViewPager viewPager = findViewById(R.id.index_viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.index_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Marks the item again on each resume, not only at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setselectItem();
    }

    protected void setselectItem() {
        setItemPic(1, 0, 0, 0, 0);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
}
