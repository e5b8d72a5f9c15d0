/*
 * Hosts a ListFragment showing search results. The theme and the search text arrive as intent
 * extras from SearchActivity and are kept across recreation through the saved state. They are
 * passed to ListFragment.newInstance with the fixed method "search" and cid 0.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;

public class SearchListActivity extends AppCompatActivity {
    private String theme;
    private String methodname = "search";
    private String key;
    private int cid = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_search_list);
        getArgment(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Runs on every onCreate, recreation included, so a new fragment with the same theme and
        // key replaces the one the fragment manager restored.
        transaction.replace(R.id.searchlist_fragment,ListFragment.newInstance(cid, methodname,theme,key));
        transaction.commit();
    }
    private void getArgment(Bundle savedInstanceState){
        if(savedInstanceState != null){
            // After recreation the values come from the saved bundle, not the intent.
            key = savedInstanceState.getString("key");
            theme = savedInstanceState.getString("theme");
        }else {
            Intent intent = getIntent();
            theme = intent.getStringExtra("theme");
            key = intent.getStringExtra("key");
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("theme",theme);
        outState.putString("key",key);
        super.onSaveInstanceState(outState);
    }

    public static void actionStart(Context context,String theme,String key){
        Intent intent = new Intent(context,SearchListActivity.class);
        intent.putExtra("theme",theme);
        intent.putExtra("key",key);
        context.startActivity(intent);
    }
}
