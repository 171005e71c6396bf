// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): a brand of one appliance type.
package com.yaokantv.yaokansdk.model;

public class Results {
    private int bid;
    private String name;
    private String pinyin;

    public Results(int bid, String name, String pinyin) {
        this.bid = bid;
        this.name = name;
        this.pinyin = pinyin;
    }

    public int getBid() { return bid; }

    public String getName() { return name; }

    /** 品牌名拼音, 用于按首字母排序 */
    public String getPinyin() { return pinyin; }
}
