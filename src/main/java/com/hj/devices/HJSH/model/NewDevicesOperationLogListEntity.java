package com.hj.devices.HJSH.model;

import java.util.List;
import java.util.Map;

/**
 * 操作记录分页返回 {"code","msg","data":{"resultList":[{createDate,content,operationName,communityName}]}}
 */
public class NewDevicesOperationLogListEntity {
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
        private List<Map<String, String>> resultList;

        public List<Map<String, String>> getResultList() {
            return resultList;
        }
    }

    @Override
    public String toString() {
        return "NewDevicesOperationLogListEntity{code=" + code + ", size=" + (data == null || data.resultList == null ? 0 : data.resultList.size()) + "}";
    }
}
