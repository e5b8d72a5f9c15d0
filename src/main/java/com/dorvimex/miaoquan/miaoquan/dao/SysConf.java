/*
 * Name–value setting row stored through LitePal. SysConfDao finds rows by exact confName and reads
 * or rewrites confValue.
 */
package com.dorvimex.miaoquan.miaoquan.dao;

import org.litepal.crud.DataSupport;

/**
 * 功能描述：系统设置PO类
 */
public class SysConf extends DataSupport {
    private int id;
    /**
     * This field name appears literally in SysConfDao's where strings, so renaming it breaks those
     * lookups.
     */
    private String confName;
    private String confValue;

    public int getId() {
        return id;
    }

    public String getConfName() {
        return confName;
    }

    public String getConfValue() {
        return confValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setConfValue(String confValue) {
        this.confValue = confValue;
    }
}
