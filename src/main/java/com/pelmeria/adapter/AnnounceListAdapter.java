/*
 * Binds each map in a caller-owned list to one announce_item row, reading String values under
 * title, source and news_date. The adapter keeps a reference to the list, not a copy, so the
 * caller edits that list and then calls notifyDataSetChanged.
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
 * 公告（及日程）列表适配器：每行显示标题、来源和日期，文字由调用者拼好
 */
public class AnnounceListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Every map needs String values (or null) under the three keys, because getView casts them and
	 * any other type throws ClassCastException.
	 */
	private List<HashMap<String, Object>> listData;

	public AnnounceListAdapter(Context context, List<HashMap<String, Object>> listData) {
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
		// The id is just the position, so an item's id changes when rows are inserted or removed
		// ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled view. All three texts are set on
		// every bind, so no text from a row's earlier position is left behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.announce_item, parent, false);
		}
		HashMap<String, Object> map = listData.get(position);
		((TextView) convertView.findViewById(R.id.announce_title)).setText((String) map.get("title"));
		((TextView) convertView.findViewById(R.id.announce_source)).setText((String) map.get("source"));
		((TextView) convertView.findViewById(R.id.announce_time)).setText((String) map.get("news_date"));
		return convertView;
	}
}
