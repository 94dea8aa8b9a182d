/*
 * Binds a list of string maps to rows showing a weekday label and, for morning and afternoon, a
 * time, a fee and a second price line. Rows are recycled through a ViewHolder kept as the view
 * tag, so lookups and the resizing of the time cells happen only when a row is first inflated.
 * Each weekday label takes a background from a five-entry colour table indexed by position. Every
 * text value passes through ifEmpty before it is shown.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.edu.R;

import java.util.HashMap;
import java.util.List;

/**
 * 健身场馆adapter
 */

public class GymAdapter extends BaseAdapter {

	private Context context = null;
	private List<HashMap<String, Object>> list = null;
	/**
	 * Pixel height given to both time cells of each newly inflated row.
	 */
	private int height;
	/**
	 * ARGB colours, one for each of positions 0 to 4.
	 */
	private int color[]={
			0xff1abc9c,
			0xff3bd27a,
			0xff399adc,
			0xff9b59b6,
			0xffe74c3c	
			};

	public GymAdapter(Context context, List<HashMap<String, Object>> list,
			int height) {
		super();
		this.context = context;
		this.list = list;
		this.height = height;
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
					R.layout.stadium_list_item, null);
			holder.week = (TextView) convertView
					.findViewById(R.id.stadium_week);
			holder.time_morning = (TextView) convertView
					.findViewById(R.id.stadium_morning_time);
			holder.time_afternoon = (TextView) convertView
					.findViewById(R.id.stadium_afternoon_time);
			// Both time cells receive the same LayoutParams object taken from the morning cell, so
			// they share one height; recycled rows keep it from their inflation.
			ViewGroup.LayoutParams itemParams = holder.time_morning.getLayoutParams();
			itemParams.height = height;
			holder.time_morning
					.setLayoutParams(itemParams);
			holder.time_afternoon
					.setLayoutParams(itemParams);
			holder.price_morning = (TextView) convertView
					.findViewById(R.id.stadium_morning_price);
			holder.price_afternoon = (TextView) convertView
					.findViewById(R.id.stadium_afternoon_price);
			holder.dis_morning = (TextView) convertView
					.findViewById(R.id.stadium_morning_price_dis);
			holder.dis_afternoon = (TextView) convertView
					.findViewById(R.id.stadium_afternoon_price_dis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.week.setText((String) getItem(position).get("week"));
		// For positions 5 and up the index throws and is caught, and the week label takes the
		// layout's colour (the first one), also in a row recycled from another position.
		try{
			holder.week.setBackgroundColor(color[position]);
		}catch(Exception e){
			e.printStackTrace();
			holder.week.setBackgroundColor(color[0]);
		}
		// Each value is cast to String, so the map must hold strings under these six keys.
		String date_am = (String) getItem(position).get("date_am");
		String date_pm = (String) getItem(position).get("date_pm");
		String fee_am = (String) getItem(position).get("fee_am");
		String fee_pm = (String) getItem(position).get("fee_pm");
		String vip_am = (String) getItem(position).get("vip_am");
		String vip_pm = (String) getItem(position).get("vip_pm");
		
		date_am=ifEmpty(date_am);
		date_pm=ifEmpty(date_pm);
		fee_am=ifEmpty(fee_am);
		fee_pm=ifEmpty(fee_pm);
		vip_am=ifEmpty(vip_am);
		vip_pm=ifEmpty(vip_pm);
		
		holder.time_morning.setText(date_am);
		holder.time_afternoon.setText(date_pm);
		holder.price_morning.setText(fee_am);
		holder.price_afternoon.setText(fee_pm);
		holder.dis_morning.setText(vip_am);
		holder.dis_afternoon.setText(vip_pm);

		return convertView;
	}

	final class ViewHolder {
		TextView week;
		TextView time_morning;
		TextView time_afternoon;
		TextView price_morning;
		TextView price_afternoon;
		TextView dis_morning;
		TextView dis_afternoon;
	}
	
	/**
	 * Turns the literal text "null" into an empty string and returns any other string unchanged.
	 */
	public String ifEmpty(String str) {
		if(str.equals("null")) {
			return "";
		}
		else
			return str;
	}
}
