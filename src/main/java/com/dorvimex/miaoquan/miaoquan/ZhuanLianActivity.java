/*
 * Looks up a link for one goods id and opens it through the Alibc trade SDK. onCreate shows a
 * progress dialog and reads the host and app id from SysConfManage. It takes goodsid, theme and id
 * from the saved state or the intent, then asks the server's "findpidurl" method through HttpUtil.
 * A reply with a non-empty pidurl is opened with AlibcTrade.openByUrl. A failed request, an
 * unparsable reply or an empty pidurl dismisses the dialog and finishes the activity. The SDK's
 * success and failure callbacks also finish it, so each instance serves a single lookup.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ZhuanLianActivity extends AppCompatActivity {
    private static final String TAG = "ZhuanLianActivity";

    private String goodsid;
    private SysConfManage sysconfManage = new SysConfManage();
    private ProgressDialog mProgressDialog;
    private String methodName = "findpidurl";
    private int primary_id;
    private String hostUrl;
    private String appid;
    /**
     * Filled from the reply; this is the URL handed to the SDK.
     */
    private String pidurl;
    private String itemurl;
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_lian);
        try {
            // Shown first so that it covers the network wait. Each outcome below dismisses it.
            showProgressDialog();
            // Must come before requestInfoById, because hostUrl and appid go into the request URL.
            initialPars();
            // goodsid, theme and id must be set before the request is built.
            getArgs(savedInstanceState);
            requestInfoById();
        }catch (Exception ex){
            sendErrorLog(ex.getMessage());
        }
    }

    public void getArgs(Bundle savedInstanceState){
        if(savedInstanceState != null){
            goodsid = savedInstanceState.getString("goodsid");
            theme = savedInstanceState.getString("theme");
            primary_id = savedInstanceState.getInt("id");
        }else {
            Intent intent = getIntent();
            goodsid = intent.getStringExtra("goodsid");
            theme = intent.getStringExtra("theme");
            // Without an "id" extra the id is 0.
            primary_id = intent.getIntExtra("id",0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("goodsid",goodsid);
        outState.putString("theme",theme);
        outState.putInt("id",primary_id);
        super.onSaveInstanceState(outState);
    }

    public void requestInfoById(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED ) {
            // Request code 3 matches onRequestPermissionsResult, which sends the request once the
            // permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.INTERNET }, 3);
        } else {
            sendRequest();
        }
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载，请稍后...");
        // Back closes only the dialog. The request carries on, and its callbacks still finish the
        // activity.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    public void sendRequest(){
        try {
            // Asks for "findpidurl" with cid 0, page 0, the goods id, order id 1 and the theme,
            // with null key and quan id.
            String url = HttpUtil.getUrl(primary_id,hostUrl, methodName, appid, 0, 0, goodsid,1,theme,null,null);
            HttpUtil.sendOkHttpRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ZhuanLianActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            Toast.makeText(ZhuanLianActivity.this,"加载数据失败",Toast.LENGTH_SHORT).show();
                            // The screen holds nothing but the dialog, so a failed request ends it
                            // after a short toast.
                            finish();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String re = response.body().string();

                    // A null result is treated as a server error: a toast is shown, the dialog is
                    // dismissed and the activity finishes.
                    ProductInfo responseInfo = HttpUtil.productFromJSON(re);
                    if(responseInfo != null){
                        pidurl = responseInfo.getPidurl();
                        itemurl = responseInfo.getItem_url();
                        // Only a non-empty pidurl is opened, and the opening is posted to the UI
                        // thread.
                        if(pidurl != null && pidurl.length() > 0){
                                ZhuanLianActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openTaoBaoApp(pidurl);
                                    }
                                });

                        }else {
                            // An empty or missing pidurl ends the screen without any message.
                            mProgressDialog.dismiss();
                            finish();
                        }
                    }else {
                        ZhuanLianActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZhuanLianActivity.this, "服务器异常啦", Toast.LENGTH_SHORT).show();
                            }
                        });
                        mProgressDialog.dismiss();
                        finish();
                    }
                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    public  void  openTaoBaoApp(String detailUrl){
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Auto);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("");
        // When the native open fails, the SDK falls back to its H5 jump mode.
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "","");
        taokeParams.setPid("YOUR_TAOKE_PID");

        Map<String, String> trackParams= new HashMap<String, String>();

        // Both SDK callbacks dismiss the dialog and finish, so the activity closes as soon as the
        // SDK reports back.
        AlibcTrade.openByUrl(this, "",detailUrl
                , null, new WebViewClient(), new WebChromeClient(),
                alibcShowParams, taokeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        mProgressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mProgressDialog.dismiss();
                        finish();
                        // Only failure code -1 shows the SDK's message; any other code ends
                        // silently.
                        if (code == -1) {
                            Toast.makeText(ZhuanLianActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 3) {
            // An empty result, which Android returns when the request is interrupted, sends
            // nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendRequest();
            }
        }
    }
    /**
     * Only for theme "pdd", splits url at commas and keeps the first part in a local. Both theme
     * and url must be non-null. For example, "a,b" gives "a", while "," gives an empty array, so
     * the length check skips it.
     */
    public  void  setWebView(String url,String title){
        String urls[] = null;
        if(theme.equals("pdd")){
            urls = url.split(",");
            if(urls.length > 0){
                String urlblank = urls[0];
            }
        }
    }

    public void initialPars(){
        hostUrl = sysconfManage.getHostIpOne();
        appid = sysconfManage.getAppId();
    }
    /**
     * The extra keys written here are the ones getArgs reads when there is no saved state.
     */
    public static void actionStart(int id,Context context,String goodsid,String theme){
        Intent intent = new Intent(context,ZhuanLianActivity.class);
        intent.putExtra("theme",theme);
        intent.putExtra("goodsid",goodsid);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }
    public void sendErrorLog(String error){
        // Passes the exception message, which may be null, to HttpUtil.sendError.
        HttpUtil.sendError(error);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }
}
