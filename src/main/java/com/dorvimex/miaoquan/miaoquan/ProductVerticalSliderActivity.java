package com.dorvimex.miaoquan.miaoquan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dorvimex.miaoquan.miaoquan.adapter.VerticalViewPagerAdapter;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.kongjian.VerticalViewPager;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Full-screen vertical pager over a product list supplied by the caller. More pages are appended
 * to that same list as the user scrolls toward its end.
 */
public class ProductVerticalSliderActivity extends AppCompatActivity {
    private static final String TAG="ProductVerticalSliderAc";
    private VerticalViewPager mViewPager;
    /**
     * Created when the field is initialised, using this activity's fragment manager. It is bound
     * to the pager only in initView.
     */
    private VerticalViewPagerAdapter pagerAdapter = new VerticalViewPagerAdapter(getSupportFragmentManager());
    private List<ProductInfo> pclist;
    private int cid = 1;
    private int primary_id =0;
    /**
     * The last page number requested. It goes up by one before each further fetch, back down when
     * that fetch fails, and is saved in onSaveInstanceState, so paging resumes from the same page
     * after recreation.
     */
    private int pages = 1;
    /**
     * Set while a fetch is under way, and left set once a page comes back empty: the pager then
     * asks for no further page.
     */
    private boolean loading;
    private String goodsid;
    private int orderid;
    private String xiahuamethod;
    private String theme;
    private SysConfManage sysconfManage = new SysConfManage();
    private String hostUrl;
    private String appid;
    private String quanid;
    private String key;
    /**
     * This value is only a default. getArgs always overwrites it from a bundle, and a missing
     * "sign" key reads back as null.
     */
    private String sign = "zc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_product_vertical_slider);
        // Host and app id are read from configuration on every creation, so they are not part of
        // the saved state.
        appid = sysconfManage.getAppId();
        hostUrl = sysconfManage.getHostIpOne();
        mViewPager = findViewById(R.id.product_viewpager);
        try {
            // getArgs must run before initView, because the adapter is handed pclist and the
            // paging fields. An exception from either call is sent through sendErrorLog and does
            // not propagate.
            getArgs(savedInstanceState);
            initView();
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    /**
     * Saved state takes priority over launch extras. Both use the keys written by actionStart and
     * onSaveInstanceState. Missing int keys read as 0 and missing strings as null. The extras
     * branch expects the activity to have been started through actionStart.
     */
    private void getArgs(Bundle savedinstancestate){
        if(savedinstancestate !=null){
            cid = savedinstancestate.getInt("cid");
            primary_id = savedinstancestate.getInt("id");
            pages= savedinstancestate.getInt("pages");
            goodsid = savedinstancestate.getString("goodsid");
            orderid = savedinstancestate.getInt("orderid");
            xiahuamethod = savedinstancestate.getString("methodname");
            theme = savedinstancestate.getString("theme");
            key = savedinstancestate.getString("key");
            sign = savedinstancestate.getString("sign");
            quanid = savedinstancestate.getString("quanid");
            // The list is not in the saved state, which it could outgrow: a configuration change
            // hands it on in memory. After the process was ended the screen starts again from the
            // list and page it was opened with.
            pclist = (List<ProductInfo>) getLastCustomNonConfigurationInstance();
            if (pclist == null) {
                pclist = (List<ProductInfo>) getIntent().getSerializableExtra("pclist");
                pages = getIntent().getIntExtra("pages", 0);
            }
        }else {
            Bundle bundle = getIntent().getExtras();
            cid = bundle.getInt("cid");
            primary_id = bundle.getInt("id");
            pages= bundle.getInt("pages");
            goodsid = bundle.getString("goodsid");
            orderid = bundle.getInt("orderid");
            xiahuamethod = bundle.getString("methodname");
            sign = bundle.getString("sign");
            theme = bundle.getString("theme");
            key = bundle.getString("key");
            quanid = bundle.getString("quanid");
            pclist = (List<ProductInfo>)bundle.getSerializable("pclist");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView(){
        try {
            mViewPager.setVertical(true);
            pagerAdapter.setProductList(sign,pclist,cid,pages,orderid,xiahuamethod,theme,key);
            mViewPager.setAdapter(pagerAdapter);
            downloadmore();
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    private void downloadmore() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fetch the next page when the user is six items away from the end
                if(position == pclist.size() - 6 && !loading){
                    // Example: with 20 items the fetch fires when position 14 is selected. After
                    // 20 more arrive, it fires next at 34. For lists shorter than six the target
                    // index is negative, so no fetch happens. While a fetch is under way a return
                    // to that position asks for nothing more.
                    loading = true;
                    pages++;
                    loadInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadInfo(){
       // Fetches only when the permission check passes. Otherwise it asks for INTERNET with
       // request code 1 and does not fetch.
       if (ContextCompat.checkSelfPermission(ProductVerticalSliderActivity.this,
                Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
        } else {
            sendHttpRequest();
        }
    }

    private void sendHttpRequest(){
        try {
            // Asks for page number pages, using the same method, category, order, theme, key and
            // quanid the list was opened with. The goods id slot is null for list queries.
            String infoUrl = HttpUtil.getUrl(primary_id, hostUrl, xiahuamethod, appid, cid, pages, null,orderid,theme,key,quanid);
            HttpUtil.sendOkHttpRequest(infoUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same page is asked for again when the position is reached again.
                            pages--;
                            loading = false;
                            Toast.makeText(ProductVerticalSliderActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Parsing happens on the HTTP callback thread. Only the list change and the
                    // adapter notification are posted to the UI thread.
                    final List<ProductInfo> responseinfos = HttpUtil.parseJSONWithJSONObject(response.body().string());
                    ProductVerticalSliderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result leaves the list and adapter unchanged and
                            // loading set, so the pager simply stops growing.
                            if (responseinfos != null && responseinfos.size() > 0) {
                                pclist.addAll(responseinfos);
                                pagerAdapter.notifyDataSetChanged();
                                loading = false;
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
     * Entry point. The keys written here are the ones getArgs reads. The list is cast to
     * Serializable, so the passed implementation must be serializable (for example ArrayList) or
     * the cast throws.
     */
    public static void actionStart(String sign,int id,Context context,List<ProductInfo> list,int cid,int pages,
                                   String goodsid,int orderid,String methodname,String theme,String key,String quanid){
        Intent intent = new Intent(context,ProductVerticalSliderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cid",cid);
        bundle.putInt("id",id);
        bundle.putInt("pages",pages);
        bundle.putString("goodsid",goodsid);
        bundle.putInt("orderid",orderid);
        bundle.putString("methodname",methodname);
        bundle.putString("sign",sign);
        bundle.putString("theme",theme);
        bundle.putString("key",key);
        bundle.putString("quanid",quanid);
        bundle.putSerializable("pclist",(Serializable) list);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("cid",cid);
        outState.putInt("id",primary_id);
        // A page still on its way reaches only this instance, so the next one asks for it again
        // (as it does for a page that came back empty).
        outState.putInt("pages",loading ? pages - 1 : pages);
        outState.putInt("orderid",orderid);
        outState.putString("theme",theme);
        outState.putString("methodname",xiahuamethod);
        outState.putString("goodsid",goodsid);
        outState.putString("key",key);
        outState.putString("sign",sign);
        outState.putString("quanid",quanid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // A copy, so that a page arriving here late does not change the next instance's list.
        return new ArrayList<>(pclist);
    }
    /**
     * Sends the message through HttpUtil.sendError. The message may be null for exceptions that
     * carry none.
     */
    public void sendErrorLog(String error){
        HttpUtil.sendError(error);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }
}
