/*
 * Screen that holds a category id cid and a page number pages. It reads them from the saved state
 * when the activity is recreated, and otherwise from the launch intent filled by actionStart.
 * onSaveInstanceState writes them back under the same keys, and a RESULT_OK result for request
 * code 1 can replace them.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FenleiActivity extends BaseActivity {
    /**
     * The defaults 0 and 1 match the fallback values used when an extra is missing.
     */
    private int cid = 0,pages = 1;

    private static final String TAG = "FenleiActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei);
        // Any exception here, including one from initialBottomMenu, is caught and ignored. The
        // fields then keep their defaults or whatever was read before the failure.
        try{
            mContext = this;
            initialBottomMenu();
            if(savedInstanceState != null){
                cid = savedInstanceState.getInt("cid");
                pages = savedInstanceState.getInt("pages");
            }else{
                Intent intent = getIntent();
                cid = intent.getIntExtra("cid",0);
                pages = intent.getIntExtra("pages",1);
            }
        }catch (Exception ex){
        }
    }
    public static void actionStart(Context context,int cid,int pages){
        Intent intent = new Intent(context,FenleiActivity.class);
        intent.putExtra("cid",cid);
        intent.putExtra("pages",pages);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("cid",cid);
        outState.putInt("pages",pages);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1 && resultCode == RESULT_OK){
            cid = data.getIntExtra("cid",0);
            pages = data.getIntExtra("pages",1);
        }
    }
}
