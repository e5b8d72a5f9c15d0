/*
 * Hosts two child fragments on one page, a product list and a row of five themed entries, both
 * built from the category id, method name and theme passed in. newInstance stores the three values
 * as arguments. onCreate reads them back, preferring saved state over arguments, and
 * onSaveInstanceState writes them out again so they survive recreation. onCreateView inflates the
 * layout and fills both containers in one child transaction.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvimex.miaoquan.miaoquan.R;

public class PddIndexFragment extends Fragment {
    /**
     * newInstance writes these same three keys as string literals, so renaming a constant means
     * changing the literal there too.
     */
    private final String ARG_CID = "cid";
    private final String ARG_METHODNAME = "methodname";
    private final String ARG_THEME="theme";

    private View view;
    private int cid;
    private String methodname;
    private String theme;

    public PddIndexFragment() {
        // Required empty public constructor
    }

    public static PddIndexFragment newInstance( String methodname,String theme,int cid) {
        PddIndexFragment fragment = new PddIndexFragment();
        Bundle args = new Bundle();
        args.putInt("cid",cid);
        args.putString("methodname", methodname);
        args.putString("theme", theme);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over arguments, and the fields are set before super.onCreate runs.
        if(savedInstanceState!=null){
            methodname= savedInstanceState.getString(ARG_METHODNAME);
            cid = savedInstanceState.getInt(ARG_CID);
            theme = savedInstanceState.getString(ARG_THEME);
        }
        else if (getArguments() != null) {
            methodname = getArguments().getString(ARG_METHODNAME);
            theme = getArguments().getString(ARG_THEME);
            cid= getArguments().getInt(ARG_CID);
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_CID,cid);
        outState.putString(ARG_THEME,theme);
        outState.putString(ARG_METHODNAME,methodname);
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_pdd_index, container, false);
        // Icons and names are paired by index, five of each, so an entry added to one array needs
        // a match at the same position in the other; integers.length is passed as the count.
        int[] integers={R.drawable.pdd_hot,R.drawable.pdd_tuijian,R.drawable.pdd_baoyou,R.drawable.pdd_baokuan,R.drawable.pdd_pinpai};
        String[] names={"热销榜","推荐榜","1.9包邮","今日爆款","品牌清仓"};
        // replace swaps out whatever the containers already hold, so recreating this view does not
        // stack duplicate children. The children belong to this fragment, whose view holds their
        // containers, and go with it.
        FragmentTransaction fmg = getChildFragmentManager().beginTransaction();
        // The list child gets this fragment's cid, methodname and theme, with a null last
        // argument.
        fmg.replace(R.id.pdd_index_fragment_list, IndexBaseFragment.newInstance(cid,methodname,theme,null));
        fmg.replace(R.id.pdd_index_zhuti_list, ZhuTiBaseFragment.newInstance("pdd_index_zhuti",theme,integers,integers.length,names));
        fmg.commit();
        return view;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
