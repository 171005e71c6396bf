/*
 * Generic Gson shape for paged replies. Subclasses fix T, so the element type of the list is known
 * during parsing, and code stays a string that the converters compare against "0".
 */
package com.hj.devices.HJSH.model;

import java.util.List;

/**
 * 分页返回 {"code","msg","data":{"resultList":[...]}}
 */
public class NewDevicesPageEntity<T> {
    private String code;
    private String msg;
    private Data<T> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data<T> getData() {
        return data;
    }

    public static class Data<T> {
        private List<T> resultList;

        public List<T> getResultList() {
            return resultList;
        }
    }

    @Override
    public String toString() {
        // Prints the row count instead of the rows, using 0 when data or its list is absent.
        return getClass().getSimpleName() + "{code=" + code + ", size=" + (data == null || data.resultList == null ? 0 : data.resultList.size()) + "}";
    }
}
