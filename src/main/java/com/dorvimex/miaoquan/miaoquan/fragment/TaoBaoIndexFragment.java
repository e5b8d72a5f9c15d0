/*
 * Hosts two child fragments: a product list and a row of themed shortcuts. cid, methodname and
 * theme come from saved state when the fragment is recreated, otherwise from the arguments set by
 * newInstance. onCreateView places an IndexBaseFragment built from those three values in one
 * container and a ZhuTiBaseFragment in the other, in a single transaction. The theme row gets
 * three fixed drawables, three titles, the method name "taobao_zhuti" and 3 columns.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvimex.miaoquan.miaoquan.R;

public class TaoBaoIndexFragment extends Fragment {

    private String methodname;
    private String theme;
    private int cid;

    /**
     * These keys equal the literals newInstance writes, so arguments and saved state are read with
     * the same names.
     */
    private  final String  ARG_CID = "cid";
    private  final String  ARG_METHODNAME = "methodname";
    private  final String  ARG_THEME = "theme";

    private View view;

    public TaoBaoIndexFragment(){

    }
    public static TaoBaoIndexFragment newInstance(String methodName,String theme ,int cid){

        TaoBaoIndexFragment fragment = new TaoBaoIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid",cid);
        bundle.putString("methodname",methodName);
        bundle.putString("theme",theme);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fields are filled before super.onCreate; a recreated fragment takes the values saved
        // by onSaveInstanceState rather than the arguments.
        if(savedInstanceState != null){
            methodname = savedInstanceState.getString(ARG_METHODNAME);
            // getInt yields 0 when the key is missing.
            cid = savedInstanceState.getInt(ARG_CID);
            theme = savedInstanceState.getString(ARG_THEME);
        }else{

            if(getArguments() != null){
                methodname = getArguments().getString(ARG_METHODNAME);
                theme = getArguments().getString(ARG_THEME);
                cid = getArguments().getInt(ARG_CID);
            }
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        savedInstanceState.putInt(ARG_CID,cid);
        savedInstanceState.putString(ARG_THEME,theme);
        savedInstanceState.putString(ARG_METHODNAME,methodname);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_tao_bao_index, container, false);

        // The drawables and titles each have three entries, matching the three columns passed to
        // ZhuTiBaseFragment.
        int[] imgs = new int[3];
        imgs[0] = R.drawable.taobao_jiukuaijiu;
        imgs[1] = R.drawable.taobao_top;
        imgs[2] = R.drawable.taobao_bangdan;

        String[] title = {"9.9包邮","top100","疯抢榜单"};

        // The children belong to this fragment, whose view holds their containers, and go with it.
        // Each new view replaces whatever the two containers held before.
        FragmentManager taboaIndexManager = getChildFragmentManager();
        FragmentTransaction taobaoIndexTransaction = taboaIndexManager.beginTransaction();

        IndexBaseFragment indexBaseFragment = IndexBaseFragment.newInstance(cid,methodname,theme,null);
        //显示内容列表界面
        taobaoIndexTransaction.replace(R.id.taobao_index_fragment_list,indexBaseFragment);

        ZhuTiBaseFragment zhuTiBaseFragment = ZhuTiBaseFragment.newInstance("taobao_zhuti",theme,imgs,3,title);
        //展示主题列表界面
        taobaoIndexTransaction.replace(R.id.taobao_index_zhuti_list,zhuTiBaseFragment);

        // commit schedules the transaction, so the children are added after this method returns,
        // not during it.
        taobaoIndexTransaction.commit();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {
    }

}
