/*
 * Adapter for the brand list that puts a letter header above the first brand of each
 * initial-letter group. It relies on the list already being sorted by getLetter, as
 * DevSelectRemoteBrand sorts it. getLetter takes the group from the first pinyin character, and
 * getPositionForSection lets an index bar jump to a group.
 */
package com.hj.devices.HJSH.Infrared.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hj.devices.R;
import com.yaokantv.yaokansdk.model.Results;

import java.util.List;

/**
 * 按首字母分组的品牌列表
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<Results> mList;

	public SortAdapter(Context context, List<Results> list) {
		mContext = context;
		mList = list;
	}

	/** 品牌的首字母 (A-Z), 其他为 '#' */
	public static char getLetter(Results results) {
		String py = results.getPinyin();
		if (TextUtils.isEmpty(py)) return '#';
		// Uppercases first, so 'g' and 'G' share a group; digits, symbols and non-Latin initials
		// fall into '#'.
		char c = Character.toUpperCase(py.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	/** 某字母第一次出现的位置, 没有返回 -1 */
	public int getPositionForSection(int section) {
		// Linear scan, so every header check in getView costs O(n); section is compared as a char
		// code, for example 'B' is 66.
		for (int i = 0; i < getCount(); i++) {
			if (getLetter(mList.get(i)) == section) return i;
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_remote_brand, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.brand_catalog);
		TextView name = (TextView) convertView.findViewById(R.id.brand_name);
		Results results = mList.get(position);
		char letter = getLetter(results);
		// 每组第一个显示字母标题
		if (getPositionForSection(letter) == position) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(String.valueOf(letter));
		} else {
			catalog.setVisibility(View.GONE);
		}
		name.setText(results.getName());
		return convertView;
	}
}
