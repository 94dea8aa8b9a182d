/*
 * Binds string maps to library rows showing a title and two day and time pairs, recycling rows
 * through a ViewHolder held in the view tag. When the second day is missing, its block is hidden
 * and the first day's block uses the bottom background; otherwise both show and the first day uses
 * the top background.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;

import java.util.HashMap;
import java.util.List;

public class LibListAdapter extends BaseAdapter {

	private Context context = null;
	private List<HashMap<String, Object>> list = null;

	public LibListAdapter(Context context, List<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_library, null);
			holder.title = (TextView) convertView.findViewById(R.id.lib_item_title);
			holder.day1 = (TextView) convertView.findViewById(R.id.lib_item_day1);
			holder.day2 = (TextView) convertView.findViewById(R.id.lib_item_day2);
			holder.time1 = (TextView) convertView.findViewById(R.id.lib_item_time1);
			holder.time2 = (TextView) convertView.findViewById(R.id.lib_item_time2);
			holder.weekend = (LinearLayout) convertView
					.findViewById(R.id.lib_item_week);
			holder.lyDay1 = (LinearLayout) convertView
					.findViewById(R.id.lib_ly_day1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// day2 is read once for the visibility test below; it must be present, since equals is
		// called on it.
		String day2Data = (String) getItem(position).get("day2");
		holder.title.setText((String) getItem(position).get("title"));
		holder.day1.setText((String) getItem(position).get("day1"));
		holder.day2.setText((String) getItem(position).get("day2"));
		holder.time1.setText((String) getItem(position).get("time1"));
		holder.time2.setText((String) getItem(position).get("time2"));
		// Both the text "null" and an empty string count as missing. The else branch restores
		// visibility and background on rows recycled from a missing-day entry.
		if (day2Data.equals("null") || day2Data.equals("")) {
			holder.weekend.setVisibility(View.GONE);
			holder.lyDay1.setBackgroundResource(R.drawable.service_list_bottom);
		} else {
			holder.weekend.setVisibility(View.VISIBLE);
			holder.lyDay1.setBackgroundResource(R.drawable.service_list_top);
		}
		return convertView;
	}

	final class ViewHolder {
		LinearLayout weekend;
		LinearLayout lyDay1;
		TextView title;
		TextView day1;
		TextView day2;
		TextView time1;
		TextView time2;
	}

}
