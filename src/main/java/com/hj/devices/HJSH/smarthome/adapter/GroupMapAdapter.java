/*
 * Base for expandable lists whose groups are maps. Group lookups return the map, child lookups
 * read its "data" list, and subclasses only supply the group and child views. Ids are plain
 * positions, and hasStableIds reports false to match.
 */
package com.hj.devices.HJSH.smarthome.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 场景的分组列表：每组是一个 Map，"title" 为组名，"data" 为子项列表
 */
abstract class GroupMapAdapter extends BaseExpandableListAdapter {
    protected final Context context;
    /**
     * Each group map needs a String under "title" and a List under "data"; the casts in title,
     * getChildrenCount and getChild fail otherwise.
     */
    protected final List<Map<String, Object>> mDataList;

    GroupMapAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.mDataList = dataList;
    }

    protected String title(int groupPosition) {
        return (String) mDataList.get(groupPosition).get("title");
    }

    @Override
    public int getGroupCount() {
        return mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) mDataList.get(groupPosition).get("data")).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) mDataList.get(groupPosition).get("data")).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
