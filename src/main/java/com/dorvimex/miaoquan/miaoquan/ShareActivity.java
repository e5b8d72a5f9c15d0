/*
 * Shows a single ShenQuanFragment list, built with method "index_shenquan", theme "taobao" and 1,
 * under the bottom menu shared through BaseActivity, with the fifth menu item marked.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorvimex.miaoquan.miaoquan.fragment.ShenQuanFragment;

public class ShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_share);
        mContext = this;
        initialBottomMenu();
        setselectItem();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A new fragment is placed on every onCreate and replaces any fragment that was restored.
        transaction.replace(R.id.sq_list_fragment,ShenQuanFragment.newInstance("index_shenquan","taobao",1));
        transaction.commit();
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context,ShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the menu item again each time the screen resumes.
        setselectItem();
    }

    private void setselectItem(){
        setItemPic(0,0,0,0,1);
    }
}
