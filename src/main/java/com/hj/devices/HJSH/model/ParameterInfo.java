/*
 * Each instance is either a section header or one zone entry, and the constructor chosen decides
 * which. A header has only title set. A zone entry keeps title at 0 and isClick at 0 until
 * setisClick is called.
 */
package com.hj.devices.HJSH.model;

import com.hj.devices.utils.SecurityUtils;

/**
 * 在家设置的防区信息：网关 0x49 防区列表里的一项 serial_type_name_isForever，
 * 或者是“有线安防”(title 1) / “无线安防”(title 2) 的分组标题
 */
public class ParameterInfo {
    public int title;
    public int serial_number;
    public int type;       // 1 有线，其它 无线
    public String name;
    public int isForever;  // 1 永久防区
    public int isClick;    // 1 在家时布防

    public ParameterInfo(int title) {
        this.title = title;
    }

    public ParameterInfo(int serial_number, int type, String name, int isForever) {
        this.serial_number = serial_number;
        this.type = type;
        this.name = name;
        this.isForever = isForever;
    }

    /**
     * 按掩码里本防区的位设置选中状态（位的取法与 SecurityUtils.getXOR 相同）
     */
    public void setisClick(int mask, int serial) {
        // isClick becomes 1 when getXOR(mask, serial) has no bits outside mask, and 0 otherwise;
        // mask itself is not changed.
        isClick = (SecurityUtils.getXOR(mask, serial) & ~mask) == 0 ? 1 : 0;
    }
}
