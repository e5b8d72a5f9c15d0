/*
 * Turns SysConf rows from one shared SysConfDao into their values, null when a row is absent, and
 * writes the userid row. Only getAppId is an instance method, so callers build a SysConfManage to
 * read it.
 */
package com.dorvimex.miaoquan.miaoquan.manage;

import com.dorvimex.miaoquan.miaoquan.dao.SysConf;
import com.dorvimex.miaoquan.miaoquan.dao.SysConfDao;

/**
 * 功能描述：系统设置的读写，值来自SysConf表
 */
public class SysConfManage {
    private static SysConfDao sysConfDao = new SysConfDao();

    public String getAppId() {
        return value(sysConfDao.getAppId());
    }

    public static String getHostIpOne() {
        return value(sysConfDao.getHostIpOne());
    }

    /**
     * The signed-in user's open id, or null before the first sign-in.
     */
    public static String getUserid() {
        return value(sysConfDao.getByConfName("userid"));
    }

    /**
     * Reuses an existing userid row, so repeated sign-ins keep one row; only the first call
     * creates it.
     */
    public static void setUserid(String userid) {
        SysConf conf = sysConfDao.getByConfName("userid");
        if (conf == null) {
            conf = new SysConf();
            conf.setConfName("userid");
        }
        conf.setConfValue(userid);
        conf.save();
    }

    private static String value(SysConf conf) {
        return conf == null ? null : conf.getConfValue();
    }
}
