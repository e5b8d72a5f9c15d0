/*
 * Category record stored through LitePal, since it extends DataSupport. CatNameDao reads these
 * rows by cid, sorts them by orders and matches show_catleafname. It also implements Serializable,
 * and its field types are all primitives, String or Date.
 */
package com.dorvimex.miaoquan.miaoquan.dao;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 功能描述：分类
 */
public class CatName extends DataSupport implements Serializable {
    private int id;
    private String cat_name;
    private String cat_parent_name;
    private String img_url;
    /**
     * CatNameDao.getByCid sorts on this descending, so a row with orders 9 is listed before one
     * with 3.
     */
    private int orders;
    /**
     * Every CatNameDao query filters on this column. Its name is written literally in those where
     * strings, so renaming the field breaks them.
     */
    private int cid;
    private int validate;
    private String show_cat_name;
    /**
     * CatNameDao.getFirstByCidAndShowName matches this exactly, together with cid.
     */
    private String show_catleafname;
    private Date update_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_parent_name() {
        return cat_parent_name;
    }

    public void setCat_parent_name(String cat_parent_name) {
        this.cat_parent_name = cat_parent_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getValidate() {
        return validate;
    }

    public void setValidate(int validate) {
        this.validate = validate;
    }

    public String getShow_cat_name() {
        return show_cat_name;
    }

    public void setShow_cat_name(String show_cat_name) {
        this.show_cat_name = show_cat_name;
    }

    public String getShow_catleafname() {
        return show_catleafname;
    }

    public void setShow_catleafname(String show_catleafname) {
        this.show_catleafname = show_catleafname;
    }

    /**
     * Returns the stored Date object itself, so changing it from outside also changes this record.
     */
    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }
}
