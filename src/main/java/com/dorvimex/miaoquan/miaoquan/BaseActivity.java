/*
 * Base activity for screens with a bottom navigation bar. A subclass inflates a layout containing
 * R.id.index_bottom, sets mContext, then calls initialBottomMenu. That method finds the bar, turns
 * off its shifting mode and sends each tap to the matching activity's actionStart. setItemPic
 * switches each of the five icons between a plain image and an _1 image, and sendErrorLog passes a
 * message to HttpUtil.sendError.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Context passed to every actionStart call when an item is tapped; it must be assigned before
     * the first tap, as FenleiActivity does with mContext = this.
     */
    public Context mContext;
    public   BottomNavigationView bottomNavigationView;
    public String appid,hostUrl;
    /**
     * Call this after setContentView, because findViewById returns null until the layout holding
     * R.id.index_bottom is inflated. Call it before setItemPic, which reads the field set here.
     */
    public void initialBottomMenu(){
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.index_bottom);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        // There is no case for an item_bottom_4; any id not listed falls to
                        // default and starts nothing.
                        switch (item.getItemId()){
                            case R.id.item_bottom_1 :
                                MainActivity.actionStart(mContext);
                                break;
                            case R.id.item_bottom_2 :
                                PddActivity.actionStart(mContext);
                                break;
                            case R.id.item_bottom_3 :
                                SearchActivity.actionStart(mContext);
                                break;
                            case R.id.item_bottom_5 :
                                MianDanActivity.actionStart(mContext);
                                break;
                            case R.id.item_bottom_6 :
                                ShareActivity.actionStart(mContext);
                                break;
                            default:
                                break;
                        }
                        // Returning true, even for unmatched ids, lets the bar show the tapped
                        // item as selected.
                        return true;
                    }
                }

        );
    }
    /**
     * Each argument picks one icon: 1 selects the _1 image, and any other value, such as 0,
     * selects the plain one. item2 uses the bottom3 images and item3 uses bottom2, so the argument
     * numbers follow menu ids, not image names.
     */
    public  void setItemPic(int item1,int item2,int item3,int item5,int item6){
        if(item1 == 1) bottomNavigationView.getMenu().findItem(R.id.item_bottom_1).setIcon(R.mipmap.bottom1_1);
        else bottomNavigationView.getMenu().findItem(R.id.item_bottom_1).setIcon(R.mipmap.bottom1);
        if(item2 == 1) bottomNavigationView.getMenu().findItem(R.id.item_bottom_2).setIcon(R.mipmap.bottom3_1);
        else bottomNavigationView.getMenu().findItem(R.id.item_bottom_2).setIcon(R.mipmap.bottom3);
        if(item3 == 1) bottomNavigationView.getMenu().findItem(R.id.item_bottom_3).setIcon(R.mipmap.bottom2_1);
        else bottomNavigationView.getMenu().findItem(R.id.item_bottom_3).setIcon(R.mipmap.bottom2);
        if(item5 == 1) bottomNavigationView.getMenu().findItem(R.id.item_bottom_5).setIcon(R.mipmap.bottom5_1);
        else bottomNavigationView.getMenu().findItem(R.id.item_bottom_5).setIcon(R.mipmap.bottom5);
        if(item6 == 1) bottomNavigationView.getMenu().findItem(R.id.item_bottom_6).setIcon(R.mipmap.bottom6_1);
        else bottomNavigationView.getMenu().findItem(R.id.item_bottom_6).setIcon(R.mipmap.bottom6);
    }
    public void sendErrorLog(String msg){
        HttpUtil.sendError(msg);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },1000);
    }
}
