package com.dorvimex.miaoquan.miaoquan;

import com.dorvimex.miaoquan.miaoquan.dao.SysConf;
import com.dorvimex.miaoquan.miaoquan.dao.SysConfDao;

import org.litepal.LitePalApplication;

/**
 * LitePalApplication gives the database its context and getContext() to the screens. On first
 * start the settings rows that SysConfDao reads get the defaults from res/values/config.xml.
 */
public class MyApplication extends LitePalApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        saveDefault("appcode", getString(R.string.appcode));
        saveDefault("hostipone", getString(R.string.hostipone));
    }

    private void saveDefault(String confName, String confValue) {
        if (new SysConfDao().getByConfName(confName) == null) {
            SysConf conf = new SysConf();
            conf.setConfName(confName);
            conf.setConfValue(confValue);
            conf.save();
        }
    }
}
