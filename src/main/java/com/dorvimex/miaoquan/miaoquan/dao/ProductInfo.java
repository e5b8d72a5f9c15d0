/*
 * Plain serializable holder for one product's data: a private field per attribute with a matching
 * getter and setter, and no other logic. Unlike CatName it does not extend DataSupport, so it has
 * no save or query methods of its own. Every field type is a primitive, String or Date, and Java
 * serialization can write all of these.
 */
package com.dorvimex.miaoquan.miaoquan.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * 功能描述：商品信息PO类
 */
public class ProductInfo implements Serializable {
    /**
     * Numeric fields that are never set read as 0 or 0.0, so an unset value cannot be told apart
     * from a real zero. String and Date fields read as null instead.
     */
    private int id;
    /**
     * Identifiers such as goodsid, sellerid and ku_id are Strings, so compare them with equals,
     * since == tests reference identity.
     */
    private String goodsid;
    private String title;
    private String d_title;
    private String pic;
    /**
     * Same name and type as CatName's cid, the column CatNameDao filters on.
     */
    private int cid;
    /**
     * Amounts are doubles, so arithmetic on them is subject to binary rounding: 0.1 + 0.2
     * evaluates to 0.30000000000000004, and comparing org_price - price against an exact value can
     * fail.
     */
    private double org_price;
    private double price;
    /**
     * Stored as an int rather than a boolean, so any integer value is accepted.
     */
    private int istmail;
    private int sales_num;
    private String sellerid;
    private String ku_id;
    private String quan_id;
    /**
     * The getters return quan_time and update_time as the same Date objects the setters stored, so
     * later changes to such a Date also change this object.
     */
    private Date quan_time;
    private String quan_condition;
    private String quan_link;
    private String quan_m_link;
    private int quan_surplus;
    private int quan_receive;
    private double commission_jihua;
    private double commission_queqiao;
    /**
     * jinhua_link and Jihua_link are two separate fields that differ in spelling and case.
     * getJinhua_link reads the first and getJihua_link the second.
     */
    private String jinhua_link;
    private String Jihua_link;
    private String introduce;
    private double quan_price;
    private Date update_time;
    private String typeinfo;
    private String nick;
    private String pidurl;
    /**
     * A time kept as text, and nothing here parses or checks its format.
     */
    private String zhuanliantime;
    /**
     * A single String, and this class does no splitting or parsing of it.
     */
    private String smallpics;
    private String item_url;
    private String cid_name;
    private double hongbaonum;
    private int taolijin;
    /**
     * A String, so any text is accepted, and nothing here restricts it to a fixed set of values.
     */
    private double jinhoujia;
    private String api_type;
    private double commission_warn;
    private int lijintype;


    /**
     * The accessors are not in field order. Each getter returns, and each setter assigns, exactly
     * its own field, with no checks or conversions.
     */
    public int getLijintype() {
        return lijintype;
    }

    public void setLijintype(int lijintype) {
        this.lijintype = lijintype;
    }

    public double getCommission_warn() {
        return commission_warn;
    }

    public void setCommission_warn(double commission_warn) {
        this.commission_warn = commission_warn;
    }

    public double getJinhoujia() {
        return jinhoujia;
    }

    public void setJinhoujia(double jinhoujia) {
        this.jinhoujia = jinhoujia;
    }

    public int getTaolijin() {
        return taolijin;
    }

    public void setTaolijin(int taolijin) {
        this.taolijin = taolijin;
    }

    public double getHongbaonum() {
        return hongbaonum;
    }

    public void setHongbaonum(double hongbaonum) {
        this.hongbaonum = hongbaonum;
    }

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public void setCid_name(String cid_name) {
        this.cid_name = cid_name;
    }

    public String getCid_name() {
        return cid_name;
    }

    public String getSmallpics() {
        return smallpics;
    }

    public void setSmallpics(String smallpics) {
        this.smallpics = smallpics;
    }

    public String getZhuanliantime() {
        return zhuanliantime;
    }

    public void setZhuanliantime(String zhuanliantime) {
        this.zhuanliantime = zhuanliantime;
    }

    public String getPidurl() {
        return pidurl;
    }

    public void setPidurl(String pidurl) {
        this.pidurl = pidurl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getKu_id() {
        return ku_id;
    }

    public void setKu_id(String ku_id) {
        this.ku_id = ku_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeinfo() {
        return typeinfo;
    }

    public void setTypeinfo(String typeinfo) {
        this.typeinfo = typeinfo;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getD_title() {
        return d_title;
    }

    public void setD_title(String d_title) {
        this.d_title = d_title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public double getOrg_price() {
        return org_price;
    }

    public void setOrg_price(double org_price) {
        this.org_price = org_price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIstmail() {
        return istmail;
    }

    public void setIstmail(int istmail) {
        this.istmail = istmail;
    }

    public int getSales_num() {
        return sales_num;
    }

    public void setSales_num(int sales_num) {
        this.sales_num = sales_num;
    }

    public String getSellerid() {
        return sellerid;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public double getCommission_jihua() {
        return commission_jihua;
    }

    public void setCommission_jihua(double commission_jihua) {
        this.commission_jihua = commission_jihua;
    }

    public double getCommission_queqiao() {
        return commission_queqiao;
    }

    public void setCommission_queqiao(double commission_queqiao) {
        this.commission_queqiao = commission_queqiao;
    }

    public String getJinhua_link() {
        return jinhua_link;
    }

    public void setJinhua_link(String jinhua_link) {
        this.jinhua_link = jinhua_link;
    }


    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getQuan_id() {
        return quan_id;
    }

    public void setQuan_id(String quan_id) {
        this.quan_id = quan_id;
    }

    /**
     * No value is derived in this class: quan_price, price and org_price are each set on their
     * own, so keeping them consistent is up to the caller.
     */
    public double getQuan_price() {
        return quan_price;
    }

    public void setQuan_price(double quan_price) {
        this.quan_price = quan_price;
    }

    public Date getQuan_time() {
        return quan_time;
    }

    public void setQuan_time(Date quan_time) {
        this.quan_time = quan_time;
    }

    /**
     * quan_surplus and quan_receive are plain ints with no range check, so negative values are
     * stored as given.
     */
    public int getQuan_surplus() {
        return quan_surplus;
    }

    public void setQuan_surplus(int quan_surplus) {
        this.quan_surplus = quan_surplus;
    }

    public int getQuan_receive() {
        return quan_receive;
    }

    public void setQuan_receive(int quan_receive) {
        this.quan_receive = quan_receive;
    }

    public String getQuan_condition() {
        return quan_condition;
    }

    public void setQuan_condition(String quan_condition) {
        this.quan_condition = quan_condition;
    }

    public String getQuan_link() {
        return quan_link;
    }

    public void setQuan_link(String quan_link) {
        this.quan_link = quan_link;
    }

    public String getQuan_m_link() {
        return quan_m_link;
    }

    public void setQuan_m_link(String quan_m_link) {
        this.quan_m_link = quan_m_link;
    }

    public String getApi_type() {
        return api_type;
    }

    public void setApi_type(String api_type) {
        this.api_type = api_type;
    }

    public String getJihua_link() {
        return Jihua_link;
    }

    /**
     * The parameter is lowercase jihua_link while the field is Jihua_link, so the assignment needs
     * no this. prefix.
     */
    public void setJihua_link(String jihua_link) {
        Jihua_link = jihua_link;
    }
}
