/*
 * Shows one product's details and opens its purchase link in another app. onCreateView inflates
 * the layout, binds the views, and restores the request fields from saved state or from the
 * arguments. loadInfo then fetches the product over HTTP, and on the UI thread it fills the text
 * and image slider and stores pidurl, zhuanliantime and taolijintype. Tapping the coupon button
 * shows a progress dialog and, after an Alibc login when needed, sendRequest fetches a fresh link
 * and opens it. OkHttp callbacks run off the main thread, so they check getActivity() for null and
 * post UI work through runOnUiThread.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;
import com.dorvimex.miaoquan.miaoquan.util.JavaUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The fields below are restored in onCreateView and saved in onSaveInstanceState under matching
 * keys, except the view references, the dialog and taolijintype.
 */
public class ProductinfoFragment extends Fragment {

    private final String ARG_PARAM1 = "param1";
    private final String ARG_PARAM2 = "param2";
    /**
     * The defaults of 1 are always overwritten in onCreateView from saved state or arguments.
     */
    private int cid = 1;
    private int pages = 1;
    /**
     * Sent as the id argument of HttpUtil.getUrl in both the detail request and the link request.
     */
    private int primary_id = 0;
    private final String TAG = "ProductInfoActivity";
    /**
     * The method name of the detail request. sendRequest builds its own name instead.
     */
    private String methodName = "getinfobyid";
    private SysConfManage sysconfManage = new SysConfManage();
    private String hostUrl;
    private String theme;
    private String goodsid;
    private String key;
    private String quanid;
    private Context mContext;
    /**
     * Link opened on tap. For a theme other than "taobao" it may hold several comma-separated
     * links, and only the first is used.
     */
    private String pidurl;
    private TextView info_title;
    private TextView info_des;
    private TextView info_xiaoliang;
    private LinearLayout mLinearLayout;
    private SliderLayout sliderlayout;
    private PagerIndicator indicator;
    private TextView info_price;
    private TextView info_quan_jiage;
    private ImageView info_ico;
    /**
     * The value "tlj" selects the findtljpidurl link request and enables the red-packet price
     * adjustment in showInfo.
     */
    private String sign="zc";
    /**
     * Set from the detail response. The value 3 requires a non-empty user id before the link
     * request. It stays 0 until the response arrives.
     */
    private int taolijintype = 0;
    private String zhuanliantime;
    /**
     * Replaced by a new dialog on every tap, so only the latest one can be dismissed through this
     * field.
     */
    private ProgressDialog mProgressDialog;

    private TextView info_jiage;

    public ProductinfoFragment() {
        // Required empty public constructor
    }

    private View view;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProductInfoFragment.
     */
    public static ProductinfoFragment newInstance(String sign,String zhuanliantime,String pidurl,int id,String goodsid, String methodname, int cid, int pages, int orderid, String theme, String key, String quanid) {
        // Each value is stored under the key that onCreateView reads when there is no saved state.
        ProductinfoFragment fragment = new ProductinfoFragment();
        Bundle args  = new Bundle();
        args.putString("goodsid",goodsid);
        args.putString("methodname",methodname);
        args.putInt("cid",cid);
        args.putInt("id",id);
        args.putInt("pages",pages);
        args.putInt("orderid",orderid);
        args.putString("key",key);
        args.putString("theme",theme);
        args.putString("quanid",quanid);
        args.putString("pidurl",pidurl);
        args.putString("sign",sign);
        args.putString("zhuanliantime",zhuanliantime);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_product_info, container, false);
        try{
            // The host is read on every view creation, before any URL is built from it.
            hostUrl = sysconfManage.getHostIpOne();
            // Must run before loadInfo, because the response callback writes into these views.
            initialLayout();
            // Saved state takes priority over arguments. If neither a saved state nor arguments
            // exist, getArguments() returns null and the resulting exception is caught below,
            // leaving the page unfilled.
            if (savedInstanceState != null) {
                cid = savedInstanceState.getInt("cid");
                pages = savedInstanceState.getInt("pages");
                goodsid = savedInstanceState.getString("goodsid");
                theme = savedInstanceState.getString("theme");
                key = savedInstanceState.getString("key");
                quanid = savedInstanceState.getString("quanid");
                pidurl = savedInstanceState.getString("pidurl");
                sign=savedInstanceState.getString("sign");
                primary_id=savedInstanceState.getInt("id");
                zhuanliantime = savedInstanceState.getString("zhuanliantime");

            } else {
                cid = getArguments().getInt("cid");
                pages = getArguments().getInt("pages");
                primary_id = getArguments().getInt("id");
                goodsid = getArguments().getString("goodsid");
                theme = getArguments().getString("theme");
                key = getArguments().getString("key");
                pidurl=getArguments().getString("pidurl");
                sign=getArguments().getString("sign");
                quanid=getArguments().getString("quanid");
                zhuanliantime= getArguments().getString("zhuanliantime");



            }
            // A tap before the detail response arrives still uses the pidurl from the arguments
            // and taolijintype 0.
            loadInfo();
            initialOnClick();

        }catch(Exception e){
            sendErrorLog(e.getMessage());
        }

        return view;
    }
    private String mParam1;
    private String mParam2;



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys mirror the ones read in onCreateView. taolijintype is not saved, because
        // loadInfo fetches it again after recreation.
        outState.putInt("cid", cid);
        outState.putInt("pages", pages);
        outState.putInt("id", primary_id);
        outState.putString("theme", theme);
        outState.putString("goodsid", goodsid);
        outState.putString("key", key);
        outState.putString("quanid", quanid);
        outState.putString("pidurl", pidurl);
        outState.putString("sign", sign);
        outState.putString("zhuanliantime", zhuanliantime);
        super.onSaveInstanceState(outState);
    }

    public void initialOnClick() {
        mLinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Only type 3 needs a logged-in user. needlogin stores the openId on success and
                // then calls requestInfoById, which resumes the same flow.
                if(taolijintype==3){
                    if (TextUtils.isEmpty(SysConfManage.getUserid())){
                        needlogin();
                    }else{
                        requestInfoById();
                    }

                }else{
                    requestInfoById();
                }

            }
        });
    }

    /**
     * Returns true only for a parsable date no more than 12 hours (43,200,000 ms) before now; a
     * future date also passes because the difference is negative. For example, a stamp at 10:00
     * checked at 21:30 gives 11.5 hours, so the result is true. An unparsable string gives false.
     */
    private boolean yanzheng_zhuanlian_time(String str){
        if(JavaUtil.isValidDate(str)){

            Date date = JavaUtil.stringToDate(str);
            long ts = date.getTime();
            Date date2= new Date();
            if(date2.getTime()-ts<=12*60*60*1000){
                return true;
            }else {
                return false;
            }
        }

        return false;
    }

    public void requestInfoById() {
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED){
            sendRequest();
        }else{
            // onRequestPermissionsResult reacts only to code 1, so a grant under code 3 does not
            // start sendRequest, and the user has to tap again.
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.INTERNET},3);
        }
    }

    /**
     * 请求通行证
     */
    public void sendRequest() {
        try {
            String methodname ="findpidurl";
            // If sign is null, this throws, and the catch below only logs the error, so the dialog
            // stays up.
            if (this.sign.equals("tlj")){
                methodname ="findtljpidurl";
            }
            // Unlike the detail request, this passes 1 in place of 0, and null for key and quanid.
            String requestUrl = HttpUtil.getUrl(this.primary_id, hostUrl, methodname,
                    SysConfManage.getUserid(), 0, 0, goodsid, 1, theme, null,
                    null);
            HttpUtil.sendOkHttpRequest(requestUrl, new Callback() {


                @Override
                public void onFailure(Call call, IOException e) {

                    // OkHttp callbacks run off the main thread, so toasts and the dialog go
                    // through runOnUiThread. Once the user has left the page there is no activity
                    // and nothing to show.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable () {
                        public void run () {
                            dismissProgressDialog();
                            Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the activity check, so the response is consumed even
                    // when the page is gone.
                    String responseData = response.body().string();
                    if (getActivity() == null) {
                        return;
                    }
                    // pidurl is replaced only when the parsed value is non-empty. An empty result
                    // keeps the previous link, closes the dialog and shows a server error toast.
                    String p = HttpUtil.parsePicJson(responseData);
                    if (!TextUtils.isEmpty(p)) {
                        pidurl = p;
                        getActivity().runOnUiThread(new Runnable () {
                            public void run () {
                                // The "taobao" theme goes through AlibcTrade. Any other theme
                                // opens the link by intent, but only when the package checked
                                // below is installed. For example, pidurl "a,b" opens "a".
                                if (theme.equals("taobao")) {
                                    openTaoBaoApp(pidurl);
                                }else{
                                    boolean isPddInstalled = checkPackage(getActivity(),"com.xunmeng.pinduoduo");

                                    if (isPddInstalled) {
                                        String[] array = pidurl.split(",");
                                        if (array.length > 0) {
                                            openPDD(array[0]);

                                        }


                                    } else {
                                        // On this branch the dialog stays open until onResume
                                        // dismisses it.
                                        Toast.makeText(getActivity(), "请先安装拼多多客户端", Toast.LENGTH_SHORT).show();
                                    }



                                }
                            }
                        });
                    }else{
                        getActivity().runOnUiThread(new Runnable () {
                            public void run () {
                                dismissProgressDialog();
                                Toast.makeText(getActivity(), "服务器异常啦", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the launched app or the login page closes the dialog left open by the
        // tap.
        dismissProgressDialog();
    }

    /**
     * Opens the link with ACTION_VIEW, so whichever installed app handles the URI receives it. The
     * dialog is closed right after launching.
     */
    public void openPDD(String link){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(link);
        intent.setData(contentUrl);
        startActivity(intent);
        dismissProgressDialog();
    }

    /**
     * Shows the Alibc login. On success it calls requestInfoById again, which checks the
     * permission and then sends the link request.
     */
    public void needlogin(){
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback(){
            @Override
            public void onSuccess(int loginResult,String openId,String userNick){
                //返回成功信息
                SysConfManage.setUserid(openId);
                requestInfoById();
            }
            @Override
            public void onFailure(int code,String msg){
                //返回失败信息
                Toast.makeText(getActivity(),"授权登录失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the link through AlibcTrade with the show and taoke parameters below. Both callbacks
     * close the progress dialog, and a failure message is shown only for code -1.
     */
    public void openTaoBaoApp(String link){

        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("taobao");
        showParams.setBackUrl("");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        // taoke params
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid("YOUR_TAOKE_PID");
        HashMap<String, String> exParams = new HashMap<>();
        AlibcTrade.openByUrl(getActivity(), "", link, null, new WebViewClient(), new WebChromeClient(),
                showParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                        if (code == -1) {
                            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示进度栏
     */
    private void showProgressDialog() {
        // Cancelable, so the back key can close it even while a request is pending.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("正在加载，请稍后...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 取消进度栏
     */
    private void dismissProgressDialog() {
        // Guards the calls from onResume and the callbacks that can happen before any tap has
        // created a dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Treats NameNotFoundException as "not installed". Any other result counts as installed.
     */
    private boolean checkPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }







    private void showInfo(ProductInfo info) {
        try {
            // Whole amounts print without decimals and others use one decimal. For example, 12.0
            // shows "12" and 12.26 shows "12.3".
            DecimalFormat df = new DecimalFormat("0.0");
            String jiage ="0";

            if(info.getOrg_price() % 1.0 == 0){
                jiage = String.valueOf((int) info.getOrg_price());
            }else{
                jiage = df.format(info.getOrg_price());
            }
            // The value 1 and 0 pick the first two icons and labels. Every other value falls to
            // the third.
            if(info.getIstmail()==1){
                info_ico.setImageResource(R.mipmap.mao);
                info_jiage.setText("天猫价"+jiage);
            }else if(info.getIstmail()==0){
                info_ico.setImageResource(R.mipmap.tao);
                info_jiage.setText("淘宝价"+jiage);
            }else{
                info_ico.setImageResource(R.mipmap.pddlogo);
                info_jiage.setText("拼多多价"+jiage);
            }
            info_title.setText(info.getTitle());
            info_des.setText(info.getIntroduce());

            // With sign "tlj", lijin flag 2, a positive red packet and either commission at or
            // above the warning level, the packet moves from the price to the coupon. For example,
            // a price of 20 with a coupon of 10 and a packet of 5 becomes 15 and 15. A price of 3
            // with a packet of 5 is clamped to 0. This changes the passed object.
            if(sign.equals("tlj") && info.getTaolijin()==2 && info.getHongbaonum()>0.0 &&(info.getCommission_jihua()>=info.getCommission_warn() || info.getCommission_queqiao()>=info.getCommission_warn())){
                info.setPrice(info.getPrice() - info.getHongbaonum());
                if(info.getPrice()<0.0){
                    info.setPrice(0.0);
                }
                info.setQuan_price(info.getQuan_price() + info.getHongbaonum());
            }

            if (info.getPrice() % 1.0 == 0){
                info_price.setText("￥" + (int) info.getPrice());

            }else{
                info_price.setText("￥" + df.format(info.getPrice()));
            }
            if (info.getQuan_price() % 1.0 == 0){
                info_quan_jiage.setText((int) info.getQuan_price() + "元券");

            }else{
                info_quan_jiage.setText(df.format(info.getQuan_price()) + "元券");
            }
            info_xiaoliang.setText("月销量"+info.getSales_num());
        }catch(Exception e){
            sendErrorLog(e.getMessage());
        }

    }

    /**
     * Without an activity nothing is requested. Request code 1 is the one that
     * onRequestPermissionsResult resumes with sendHttpRequest.
     */
    private void loadInfo() {
        if(getActivity() != null){
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED){
                sendHttpRequest();
            }else{
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.INTERNET},1);
            }
        }

    }

    private void sendHttpRequest() {
        // Sends 0 where sendRequest sends 1, and includes key and quanid.
        String requestUrl = HttpUtil.getUrl(this.primary_id, hostUrl, methodName,
                SysConfManage.getUserid(), 0, 0, goodsid, 0, theme, key, quanid);
        HttpUtil.sendOkHttpRequest(requestUrl,new okhttp3.Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                try{
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable () {
                            public void run () {
                                Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();

                            }
                        });
                        // A load failure closes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }
                }catch(Exception ex){
                    sendErrorLog(ex.getMessage());
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try{
                    String responseData = response.body().string();
                    final ProductInfo responseinfo = HttpUtil.productFromJSON(responseData);
                    if(getActivity()!=null){
                        // A product counts only if it parsed and has a non-empty goodsid. A null
                        // goodsid throws, and the catch below only logs it, without a toast or
                        // finish.
                        if(responseinfo != null && responseinfo.getGoodsid().length()>0){
                            getActivity().runOnUiThread(new Runnable () {
                                public void run () {
                                    showInfo(responseinfo);
                                    setpcinfo(responseinfo,getActivity());
                                    // These fields are set on the UI thread after the display
                                    // code, so the click handler reads them only after they are
                                    // filled.
                                    pidurl = responseinfo.getPidurl();
                                    zhuanliantime = responseinfo.getZhuanliantime();
                                    taolijintype = responseinfo.getLijintype();
                                }
                            });
                        }else{
                            getActivity().runOnUiThread(new Runnable () {
                                public void run () {
                                    Toast.makeText(getActivity(), "加载数据失败啦", Toast.LENGTH_SHORT).show();

                                }
                            });
                            // finish() is called from the network thread right after posting the
                            // toast.
                            getActivity().finish();
                        }
                    }
                }catch(Exception e){
                    sendErrorLog(e.getMessage());
                }

            }});



    }

    /**
     * Reports the message through HttpUtil.sendError. It is called from catch blocks on both the
     * main thread and network threads. The message may be null when the exception has none.
     */
    public void sendErrorLog(String errormsg){
        HttpUtil.sendError(errormsg);
        // The network callbacks call this on a thread without a Looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);
    }


    /**
     * Adds the main picture first, then each comma-separated small picture as its own slide. Every
     * call appends slides, so the slider grows if this runs again.
     */
    private void setpcinfo(ProductInfo productinfo,Context mContext) {
        try{
            if(!TextUtils.isEmpty(productinfo.getPic())){
                TextSliderView textSliderView = new TextSliderView(mContext);
                textSliderView
                        .image(productinfo.getPic())
                        .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);

                sliderlayout.addSlider(textSliderView);
            }
            if(productinfo.getSmallpics()!=null && productinfo.getSmallpics().length()>0){
                String []tem = productinfo.getSmallpics().split(",");

                for(int i=0;i<tem.length;i++){
                    TextSliderView textSlider = new TextSliderView(mContext);
                    textSlider.image(tem[i])
                            .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                    sliderlayout.addSlider(textSlider);

                }
            }

            sliderlayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            final int width = getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = this.sliderlayout.getLayoutParams();
            // The height is set to the screen width, which makes the slider square at full width.
            layoutParams.height = width;
            sliderlayout.setLayoutParams(layoutParams);
            sliderlayout.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderlayout.setCustomAnimation(new DescriptionAnimation());
            // Auto cycling is off, so slides change only when the user swipes.
            sliderlayout.stopAutoCycle();
            sliderlayout.setCustomIndicator(indicator);
        }catch(Exception e){
            sendErrorLog(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1, from loadInfo, resumes a request once the permission is granted.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendHttpRequest();
                }
        }
    }

    /**
     * Runs after view is assigned in onCreateView. info_price is bound to the after-coupon price
     * view, not to info_jiage.
     */
    private void initialLayout() {
        sliderlayout = (SliderLayout) view.findViewById(R.id.slider);
        indicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        info_ico = view.findViewById(R.id.info_ico);
        info_title = view.findViewById(R.id.info_title);
        info_des = view.findViewById(R.id.info_des);
        info_jiage = view.findViewById(R.id.info_jiage);
        info_price = view.findViewById(R.id.info_quanhou_jiage);
        info_quan_jiage = view.findViewById(R.id.info_quan);
        info_xiaoliang = view.findViewById(R.id.info_xiaoliang);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.info_lingquan_btn);
    }
}
