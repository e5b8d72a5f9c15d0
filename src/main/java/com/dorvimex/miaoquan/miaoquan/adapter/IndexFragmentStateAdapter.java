/*
 * Supplies the home-screen pager with one fragment per tab for one of two themes, "taobao" or
 * "pdd", chosen by the isTaoBao flag. All three callbacks follow the flag: getCount and
 * getPageTitle read mTitles or pddtabs, and getItem switches on the position. For "taobao" it
 * builds an IndexBaseFragment, for "pdd" a ListFragment, and tab 0 becomes an IndexClassFragment
 * in both themes. getItem builds a new fragment on each call, and the FragmentStatePagerAdapter
 * base class saves and restores them. Changing the flag changes counts and titles at once, so the
 * pager must be refreshed afterwards.
 */
package com.dorvimex.miaoquan.miaoquan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexBaseFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexClassFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;

/**
 * 首页标题tab对应的Fragment
 */
public class IndexFragmentStateAdapter extends FragmentStatePagerAdapter {
    /**
     * Its 15 entries set getCount while isTaoBao is true, so getItem sees positions 0 to 14 and
     * each one needs a case or falls to the default.
     */
    private String[] mTitles = new String[]{"推荐", "居家日用", "母婴", "美食", "男装", "美妆", "文娱车品", "女装", "内衣", "鞋品", "配饰", "数码家电", "家装家纺", "户外", "箱包"};
    /**
     * 14 entries, so the pdd branch of getItem sees positions 0 to 13.
     */
    private String[] pddtabs = new String[]{"推荐", "食品", "美妆", "母婴", "内衣", "鞋包", "手机", "女装", "男装", "家纺", "运动", "百货", "小家电", "水果"};
    /**
     * Shared request name handed to the category fragments; those fragments differ only in their
     * first int argument.
     */
    private final String methodname = "index_fenlei_cid";
    private static final String tb = "taobao";
    private static final String pdd = "pdd";

    /**
     * Starts true, so a new adapter shows the 15 mTitles tabs until setTaoBao(false) is called.
     */
    private boolean isTaoBao = true;

    public IndexFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        if (isTaoBao) {
//            taobao
            int[] resIds = {R.drawable.taobao_jiukuaijiu, R.drawable.taobao_top, R.drawable.taobao_bangdan};
            String[] titles = {"9.9包邮", "top100", "疯抢榜单"};
            // The first argument is not the position itself. Each position from 1 to 14 maps to a
            // distinct int from 1 to 14, for example position 1 passes 4 and position 7 passes 1.
            // Reordering mTitles therefore means reordering these cases as well.
            switch (position) {
                case 1:
                    fragment = IndexBaseFragment.newInstance(4, methodname, tb, null);
                    break;
                case 2:
                    fragment = IndexBaseFragment.newInstance(2, methodname, tb, null);
                    break;
                case 3:
                    fragment = IndexBaseFragment.newInstance(6, methodname, tb, null);
                    break;
                case 4:
                    fragment = IndexBaseFragment.newInstance(9, methodname, tb, null);
                    break;
                case 5:
                    fragment = IndexBaseFragment.newInstance(3, methodname, tb, null);
                    break;
                case 6:
                    fragment = IndexBaseFragment.newInstance(7, methodname, tb, null);
                    break;
                case 7:
                    fragment = IndexBaseFragment.newInstance(1, methodname, tb, null);
                    break;
                case 8:
                    fragment = IndexBaseFragment.newInstance(10, methodname, tb, null);
                    break;
                case 9:
                    fragment = IndexBaseFragment.newInstance(5, methodname, tb, null);
                    break;
                case 10:
                    fragment = IndexBaseFragment.newInstance(12, methodname, tb, null);
                    break;
                case 11:
                    fragment = IndexBaseFragment.newInstance(8, methodname, tb, null);
                    break;
                case 12:
                    fragment = IndexBaseFragment.newInstance(14, methodname, tb, null);
                    break;
                case 13:
                    fragment = IndexBaseFragment.newInstance(13, methodname, tb, null);
                    break;
                case 14:
                    fragment = IndexBaseFragment.newInstance(11, methodname, tb, null);
                    break;
                // Position 0 ("推荐") and any position outside 1 to 14 get the combined class page.
                // The 3 passed equals the length of resIds and titles, so keep them in step.
                default:
                    fragment = IndexClassFragment.newInstance(0, "index_zonghe", tb, "taobao_zhuti", resIds, 3, titles);
                    break;
            }
        } else {
//            pdd

            int[] resIds = {R.drawable.pdd_hot, R.drawable.pdd_tuijian, R.drawable.pdd_baoyou, R.drawable.pdd_baokuan, R.drawable.pdd_pinpai};
            String[] titles = {"热销榜", "推荐榜", "1.9包邮", "今日爆款", "品牌清仓"};
            // Here the first argument is always the position plus one; for example position 2
            // ("美妆" in pddtabs) passes 3. No case 14 is needed because pddtabs has only 14
            // entries.
            switch (position) {
                case 1:
                    fragment = ListFragment.newInstance(2, methodname, pdd, null);
                    break;
                case 2:
                    fragment = ListFragment.newInstance(3, methodname, pdd, null);
                    break;
                case 3:
                    fragment = ListFragment.newInstance(4, methodname,pdd, null);
                    break;
                case 4:
                    fragment = ListFragment.newInstance(5, methodname, pdd, null);
                    break;
                case 5:
                    fragment = ListFragment.newInstance(6, methodname,pdd, null);
                    break;
                case 6:
                    fragment = ListFragment.newInstance(7, methodname, pdd, null);
                    break;
                case 7:
                    fragment = ListFragment.newInstance(8, methodname, pdd, null);
                    break;
                case 8:
                    fragment = ListFragment.newInstance(9, methodname,pdd, null);
                    break;
                case 9:
                    fragment = ListFragment.newInstance(10, methodname, pdd, null);
                    break;
                case 10:
                    fragment = ListFragment.newInstance(11, methodname, pdd, null);
                    break;
                case 11:
                    fragment = ListFragment.newInstance(12, methodname,pdd, null);
                    break;
                case 12:
                    fragment = ListFragment.newInstance(13, methodname, pdd, null);
                    break;
                case 13:
                    fragment = ListFragment.newInstance(14, methodname,pdd, null);
                    break;
                // Position 0 lands here. The 5 passed equals the five entries in resIds and titles.
                // This branch passes methodname, where the Taobao default passes "index_zonghe".
                default:
                    fragment = IndexClassFragment.newInstance(1, methodname, pdd, "pdd_index_zhuti", resIds, 5, titles);
                    break;
            }
        }

        return fragment;
    }

    /**
     * Only stores the flag, which getCount, getPageTitle and getItem read on their next call. The
     * caller has to call notifyDataSetChanged, and even then the default getItemPosition keeps
     * pages the pager already holds.
     */
    public void setTaoBao(boolean taoBao) {
        isTaoBao = taoBao;
    }

    public boolean isTaoBao() {
        return isTaoBao;
    }

    @Override
    public int getCount() {
        // 15 while the flag is true, 14 while it is false.
        return isTaoBao ? mTitles.length : pddtabs.length;
    }

    //    ViewPager与TabLayout绑定后，这里获取到PageTitle就是tab的Text
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the same array that getCount measured, so the position must be below getCount
        // for the current flag.
        return isTaoBao ? mTitles[position] : pddtabs[position];
    }
}
