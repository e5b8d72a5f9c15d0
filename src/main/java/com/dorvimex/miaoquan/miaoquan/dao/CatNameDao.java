/*
 * Queries CatName rows by cid through LitePal. The class holds no state, so each method is one
 * independent query.
 */
package com.dorvimex.miaoquan.miaoquan.dao;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 功能描述：分类
 */
public class CatNameDao {
    /**
     * 通过cid获取分类列表
     */
    public List<CatName> getByCid(int cid){
        return DataSupport.where("cid=?",String.valueOf(cid)).order("orders desc").find(CatName.class);
    }

    /**
     * 通过cid获取
     */
    public CatName getFirstByCid(int cid){
        // There is no order clause, so which matching row counts as first is left to the database.
        return DataSupport.where("cid=?",String.valueOf(cid)).findFirst(CatName.class);
    }

    public CatName getFirstByCidAndShowName(int cid,String name){
        return DataSupport.where("cid=? and show_catleafname=?",String.valueOf(cid),name).findFirst(CatName.class);
    }
}
