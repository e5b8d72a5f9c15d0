/*
 * Looks up SysConf rows by exact confName through LitePal. Each fixed-name getter is getByConfName
 * with a built-in key; for example, getHostIpOne matches "hostipone".
 */
package com.dorvimex.miaoquan.miaoquan.dao;

import org.litepal.crud.DataSupport;

/**
 * 功能描述：系统设置DAO
 */

public class SysConfDao {
    public SysConf getAppId(){
       return DataSupport.where("confName=?","appcode").findFirst(SysConf.class);
    }
    public SysConf getHostIpOne(){
       return DataSupport.where("confName=?","hostipone").findFirst(SysConf.class);
    }

    public SysConf getHostIpTwo(){
       return DataSupport.where("confName=?","hostiptwo").findFirst(SysConf.class);
    }

    public SysConf getHostIpThree(){
       return DataSupport.where("confName=?","hostipthree").findFirst(SysConf.class);
    }
    public SysConf getByConfName(String confName){
       return DataSupport.where("confName=?",confName).findFirst(SysConf.class);
    }
    /**
     * Expects an appcode row to exist: otherwise getAppId returns null and setConfValue throws
     * NullPointerException.
     */
    public void updateAppId(String value){
        SysConf conf = getAppId();
        conf.setConfValue(value);
        // Writes to every row named appcode, not only the one fetched above.
        conf.updateAll("confName=?","appcode");
    }
}
