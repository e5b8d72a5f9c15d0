/*
 * Shows a search screen with a text field, two buttons and a background picture loaded from the
 * server. Each button opens SearchListActivity with the typed text and a fixed theme, "taobao" or
 * "pdd". onCreate finds the views, starts the picture fetch, sets up the bottom menu shared
 * through BaseActivity, and puts back any saved text. searchtext is written only by the button
 * handlers and by the restore, so the saved text is the last one searched, not whatever is in the
 * field at that moment.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";
    private ImageView backimage;
    private EditText mEditText;
    private LinearLayout taobao_linear ;
    private LinearLayout pdd_linear;
    private SysConfManage mSysConfManage = new SysConfManage();
    private int orderid = 1;
    private String getpic_methodName = "getpic";
    /**
     * Never changed here, so the picture request always asks for page 1.
     */
    private int pageNum = 1;
    private String searchtext;
    /**
     * Used only for the picture request. The two buttons pass their own fixed themes.
     */
    private String theme = "taobao";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_search);
        try {
            initialView();
            // The picture request is started before the rest of the screen is set up; it only
            // reads views that initialView has already found.
            initialPic();
            mContext = this;
            initialBottomMenu();
            // Marks the search item in the bottom menu. It is applied again in onResume.
            setselectItem();
            // Must run after initialView, because it writes into mEditText.
            getArgs(savedInstanceState);
            taobao_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read when the button is tapped and kept in searchtext for
                    // onSaveInstanceState. An empty field is passed on as an empty string.
                    searchtext = mEditText.getText().toString();
                    SearchListActivity.actionStart(SearchActivity.this,"taobao",searchtext);
                }
            });

            pdd_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchtext = mEditText.getText().toString();
                    SearchListActivity.actionStart(SearchActivity.this,"pdd",searchtext);
                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    private void getArgs(Bundle savedinstancestate){
        if(savedinstancestate != null){
          searchtext = savedinstancestate.getString("searchtext");
          // Only non-empty saved text is written back. Null or "" leaves the field as it is.
          if(searchtext!= null && searchtext.length() >0){
              mEditText.setText(searchtext);
          }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("searchtext",searchtext);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initialPic(){
        // The picture is fetched only when INTERNET is already granted. Otherwise request code 1
        // is sent instead, and loadpic is not called from here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
        }else {
            loadpic();
        }
    }

    public void loadpic(){
        try {
            // Calls the "getpic" method with theme "taobao" and page 1. Zero or null is passed for
            // the id, cid, goods id, order id, key and quan id slots.
            String address = HttpUtil.getUrl(0,mSysConfManage.getHostIpOne(), getpic_methodName, mSysConfManage.getAppId(), 0,
                    pageNum, null, 0,theme,null,null);
            HttpUtil.sendOkHttpRequest(address, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // No answer: the bundled picback drawable, as for an answer without a URL.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When there is no answer, the bundled picback drawable is shown, as
                            // for an answer without a URL.
                            backimage.setImageResource(R.drawable.picback);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback's thread, and only the view changes are
                    // posted with runOnUiThread.
                    final String picurl = HttpUtil.parsePicJson(response.body().string());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A null result from parsePicJson means no URL was found, so the
                            // bundled image is shown instead.
                            if (picurl != null) {
                                Picasso.with(mContext)
                                        .load(picurl)
                                        .into(backimage);
                            }else {
                                backimage.setImageResource(R.drawable.picback);
                            }
                        }
                    });
                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    /**
     * Adds no extras; the screen keeps no state besides the restored search text.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,SearchActivity.class);
        context.startActivity(intent);
    }
    public void initialView(){
        backimage = findViewById(R.id.search_pic);
        mEditText = findViewById(R.id.search_edittext);
        taobao_linear = findViewById(R.id.search_taobao);
        pdd_linear = findViewById(R.id.search_pdd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the menu marker each time the screen returns to the front, after another
        // screen may have changed it.
        setselectItem();
    }
    private void setselectItem(){
        setItemPic(0,0,1,0,0);
    }
}
