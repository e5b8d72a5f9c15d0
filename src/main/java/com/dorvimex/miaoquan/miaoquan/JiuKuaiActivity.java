/*
 * Full-screen host for one IndexBaseFragment. It hides the action bar, reads cid, methodname and
 * theme, and puts a fragment built from them into R.id.jiukuai_fragment. The values come from the
 * saved state after recreation, or from the extras set by actionStart on first launch.
 * onSaveInstanceState writes them back under the same keys, so a recreated activity rebuilds the
 * same fragment. Unlike FenleiActivity, it extends AppCompatActivity directly and has no bottom
 * menu.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dorvimex.miaoquan.miaoquan.fragment.IndexBaseFragment;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

public class JiuKuaiActivity extends AppCompatActivity {

    private int cid ;
    private String theme,methodname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_jiu_kuai);
        try{
            // The fields must be filled before newInstance reads them; missing extras leave cid at
            // 0 and both strings null.
            getArgment(savedInstanceState);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace runs on every creation, even after a restore, so the container always ends
            // up with a newly built fragment.
            transaction.replace(R.id.jiukuai_fragment, IndexBaseFragment.newInstance(cid,methodname,theme,null));
            transaction.commit();
        }catch (Exception ex){
            // Failures are reported through HttpUtil.sendError and not rethrown.
            HttpUtil.sendError(ex.getMessage());
        }
    }
    private void getArgment(Bundle savedInstanceState){
        if(savedInstanceState != null){
            methodname = savedInstanceState.getString("methodname");
            cid = savedInstanceState.getInt("cid");
            theme = savedInstanceState.getString("theme");
        }else{
            Intent intent = getIntent();
            cid = intent.getIntExtra("cid",0);
            methodname = intent.getStringExtra("methodname");
            theme = intent.getStringExtra("theme");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("cid",cid);
        outState.putString("theme",theme);
        outState.putString("methodname",methodname);
        super.onSaveInstanceState(outState);
    }
    public static void actionStart(Context context,int cid,String methodname,String theme){
        Intent intent = new Intent(context,JiuKuaiActivity.class);
        intent.putExtra("cid",cid);
        intent.putExtra("methodname",methodname);
        intent.putExtra("theme",theme);
        context.startActivity(intent);
    }
}
