/*
 * Hosts a ListFragment in R.id.list_fragment, built from cid, theme, key and the fixed string
 * appcidleafcatname. The values come from the saved state after recreation or from the extras set
 * by actionStart. onSaveInstanceState writes them back under the same keys.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;

public class ListActivity extends AppCompatActivity {

    private String theme,key;
    private int cid = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_list);
        // Unlike JiuKuaiActivity, there is no try block here, so an exception while reading
        // arguments or adding the fragment propagates out of onCreate.
        getArgment(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Missing extras give cid 0 and a null theme and key. The fragment is rebuilt on every
        // creation and replaces any restored one.
        transaction.replace(R.id.list_fragment, ListFragment.newInstance(cid,"appcidleafcatname",theme,key));
        transaction.commit();

    }

    private void getArgment(Bundle savedInstanceState){
        if(savedInstanceState != null){
            key = savedInstanceState.getString("key");
            theme = savedInstanceState.getString("theme");
            cid = savedInstanceState.getInt("cid");
        }else{
            Intent intent = getIntent();
            theme = intent.getStringExtra("theme");
            key = intent.getStringExtra("key");
            cid = intent.getIntExtra("cid",0);
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("theme",theme);
        outState.putString("key",key);
        outState.putInt("cid",cid);
        super.onSaveInstanceState(outState);
    }
    /**
     * cid, theme and key travel as intent extras and reach the fragment unchanged on first launch.
     */
    public static void actionStart(Context context,int cid,String theme,String key){
        Intent intent = new Intent(context,ListActivity.class);
        intent.putExtra("theme",theme);
        intent.putExtra("key",key);
        intent.putExtra("cid",cid);
        context.startActivity(intent);
    }
}
