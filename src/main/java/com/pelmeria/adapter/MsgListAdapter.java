/*
 * Renders message rows from maps with status, category, content and time. Tapping a row opens
 * MsgActivity, passing the row's category as the title extra and its content as the content extra.
 * The row view itself carries the click listener, and that listener is replaced on every bind.
 */
package com.pelmeria.adapter;

import java.util.HashMap;
import java.util.List;

import solrifen.mc.cordova.pelmeRia.MsgActivity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.edu.R;

/**
 * 消息列表适配器，点击一条消息打开消息详情
 */
public class MsgListAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> listData;

	public MsgListAdapter(Context context, List<HashMap<String, Object>> listData) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, parent, false);
		}
		// It is final because the click listener captures it, and each bind captures the map for
		// the position being shown.
		final HashMap<String, Object> map = listData.get(position);
		// Visibility is set on every bind. The test matches only the String "0", so a numeric 0 or
		// a missing status leaves the icon INVISIBLE, which still keeps its space in the row.
		ImageView icon = (ImageView) convertView.findViewById(R.id.msg_icon);
		// 未读消息显示提示图标
		icon.setVisibility("0".equals(map.get("status")) ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.msg_title)).setText((String) map.get("category"));
		((TextView) convertView.findViewById(R.id.msg_content)).setText((String) map.get("content"));
		((TextView) convertView.findViewById(R.id.msg_time)).setText((String) map.get("time"));
		// Setting a new listener replaces the one a recycled row carried, so a tap opens the
		// message now shown in that row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the category and content strings go to the detail screen; time and status
				// are not passed.
				Intent intent = new Intent(context, MsgActivity.class);
				intent.putExtra("title", (String) map.get("category"));
				intent.putExtra("content", (String) map.get("content"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
