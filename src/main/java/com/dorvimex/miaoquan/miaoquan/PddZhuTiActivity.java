/*
 * Reads methodname, theme and index from the saved state when there is one, else from the
 * launching intent, and places a PddListFragment built from them. actionStart, onCreate and
 * onSaveInstanceState share the three key names, so they must change together.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dorvimex.miaoquan.miaoquan.fragment.PddListFragment;

/**
 * One theme's list: a PddListFragment for the theme method, the platform and the theme's index.
 * The three are kept over recreation.
 */
public class PddZhuTiActivity extends AppCompatActivity {
    private String methodname, theme;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_pdd_zhu_ti);
        // A fresh start needs extras on the intent, as actionStart supplies; a missing index reads
        // as 0.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        methodname = args.getString("methodname");
        theme = args.getString("theme");
        index = args.getInt("index");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace also runs after recreation, swapping any restored fragment for a new one built
        // from the kept values.
        transaction.replace(R.id.pdd_zhuti_fragment, PddListFragment.newInstance(index, methodname, theme, null));
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("methodname", methodname);
        outState.putString("theme", theme);
        outState.putInt("index", index);
        super.onSaveInstanceState(outState);
    }

    public static void actionStart(Context context, String methodname, String theme, int index) {
        Intent intent = new Intent(context, PddZhuTiActivity.class);
        intent.putExtra("methodname", methodname);
        intent.putExtra("theme", theme);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
