/*
 * Fills one coach_item row per map, setting only the title text from the map's title key. Row taps
 * are not handled in this adapter.
 */
package com.pelmeria.adapter;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.edu.R;

/**
 * 辅导活动列表适配器：每行显示活动标题和箭头（点击由 CoachActivity 的 OnItemClickListener 处理）
 */
public class CoachAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is a reference to the caller's list, so additions or removals appear after the caller
	 * notifies the adapter.
	 */
	private List<HashMap<String, Object>> listData;

	public CoachAdapter(Context context, List<HashMap<String, Object>> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and carry no identity of the activity in that row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and only the title text is overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.coach_title)).setText((String) listData.get(position).get("title"));
		return convertView;
	}
}
