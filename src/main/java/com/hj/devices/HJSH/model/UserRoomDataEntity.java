/*
 * Holds one house entry from the member's house list: the private fields have only getters and no
 * setters, so their values come from reflection-based JSON parsing of the response. The public
 * selected flag is not server data; it starts false, UI code can toggle it, and toString leaves it
 * out.
 */
package com.hj.devices.HJSH.model;

/**
 * 用户的房间：/community/member/all/house 返回的 data 列表中的一项
 */
public class UserRoomDataEntity {
    public boolean selected;
    private String bsName;
    private String communityId;
    private String phhId;
    private String number;
    private String communityName;
    private String type; // 0 户主 1 家人 2 访客

    public String getBsName() {
        return bsName;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getPhhId() {
        return phhId;
    }

    public String getNumber() {
        return number;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "UserRoomDataEntity{bsName=" + bsName + ", communityId=" + communityId + ", phhId=" + phhId
                + ", number=" + number + ", communityName=" + communityName + ", type=" + type + "}";
    }
}
