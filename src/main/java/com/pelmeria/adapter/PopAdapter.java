/*
 * Lists plain strings in rows inflated from gw_popwindow_bg and highlights the row whose position
 * equals the index given at construction.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.edu.R;

import java.util.List;

/**
 * “更多分类”弹出框的条目，已选中的一项（selected，-1 为未选）加上选中背景
 */
public class PopAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * This index is fixed for the adapter's life. Any value outside 0 to size-1, such as -1,
	 * highlights no row.
	 */
	private int selected;

	public PopAdapter(Context context, List<String> list, int selected) {
		this.context = context;
		this.list = list;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the row root's layout_ attributes from the XML are not
			// applied.
			convertView = View.inflate(context, R.layout.gw_popwindow_bg, null);
		}
		// The background is set on every bind, and 0 removes it, so a recycled row that was
		// highlighted is cleared when it moves to another position.
		TextView tv_list_item = (TextView) convertView.findViewById(R.id.tv_list_item);
		tv_list_item.setText(list.get(position));
		// 选中的分类与选中的标签一样加背景
		tv_list_item.setBackgroundResource(position == selected ? R.drawable.btn_renyici_enter : 0);
		return convertView;
	}
}
