/*
 * Feeds a ListView from one list of maps: rows whose map also appears in listTitle are drawn as
 * section headers, and all others are drawn as tappable entries. Each row shows its "addrName"
 * value. Tapping an entry starts StadiumDetialActivity with four extras copied from that row's
 * map. The adapter keeps no cache, so the caller's lists are read live on every call.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.edu.R;

import java.util.HashMap;
import java.util.List;

import solrifen.mc.cordova.pelmeRia.StadiumDetialActivity;

public class StadiumAdapter extends BaseAdapter {
	/**
	 * listData drives the row count and content, while listTitle is only used for a membership
	 * test. Because HashMap.equals compares entries, any data row whose contents equal a title map
	 * is drawn as a header.
	 */
	private List<HashMap<String, Object>> listData, listTitle;
	private Context context;
	private int temp = 0;

	public StadiumAdapter(Context context, List<HashMap<String, Object>> listData, List<HashMap<String, Object>> listTitle) {
		this.context = context;
		this.listData = listData;
		this.listTitle = listTitle;
	}

	final class ViewHolder {
		TextView title;
	}

	@Override
	public int getCount() {

		return listData.size();

	}

	@Override
	public HashMap<String, Object> getItem(int position) {

		return listData.get(position);

	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable if listData is reordered.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every row is inflated and bound for its own item, as in ResListAdapter: headers and
		// entries use different layouts, and a recycled convertView may be another row's.
		{
			ViewHolder holder = new ViewHolder();
			// Section titles use their own layout and are not clickable
			if (listTitle.contains(getItem(position))) {
				temp = position;
				convertView = LayoutInflater.from(context).inflate(R.layout.service_title_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.service_list_title);
				holder.title.setText((String) getItem(position).get("addrName"));
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.service_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.service_list_title);
				holder.title.setText((String) getItem(position).get("addrName"));
				
				// The listener sits on the title TextView, not on the whole row. It calls
				// getItem(position) when clicked rather than when bound, so if listData changes
				// before the tap, the extras come from whatever map is then at that index.
				holder.title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, StadiumDetialActivity.class);
						// Each value is cast to String, so a non-String value under one of these
						// keys throws ClassCastException, and a missing key puts a null extra.
						intent.putExtra("catid", (String) getItem(position).get("codeParent"));
						intent.putExtra("gym", (String) getItem(position).get("placeName"));
						intent.putExtra("side", (String) getItem(position).get("addrName"));
						intent.putExtra("typeid", (String) getItem(position).get("addrTypeid"));
						context.startActivity(intent);
					}
				});
			}
			convertView.setTag(holder);
		}

		return convertView;
	}
	
}
