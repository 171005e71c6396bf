package com.hj.devices.HJSH.model;

import java.util.List;

/**
 * 报警记录分页返回 {"code","msg","data":{"resultList":[...]}}
 */
public class NewDevicesAlertDataEntity {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int pageNo;
        private int totalCount;
        private List<NewDevicesAlertEntity> resultList;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<NewDevicesAlertEntity> getResultList() {
            return resultList;
        }
    }

    @Override
    public String toString() {
        return "NewDevicesAlertDataEntity{code=" + code + ", size=" + (data == null || data.resultList == null ? 0 : data.resultList.size()) + "}";
    }
}
