/*
 * Renders a mixed list of week headers and entries with a name, a time and a phone button. Any
 * item also found in the tag list is drawn as a header showing its resWeek text; all others become
 * entry rows. Tapping a phone button shows the caller-owned dialogCall layout and writes the
 * number into dialog_text, so every row shares that one dialog.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;

import java.util.HashMap;
import java.util.List;

public class ResListAdapter extends BaseAdapter {
	private Context context = null;
	private List<HashMap<String, Object>> list = null;
	private RelativeLayout dialogCall;
	private List<HashMap<String, Object>> tag;
	private TextView dialog_text;

	public ResListAdapter(Context context, List<HashMap<String, Object>> list,
			List<HashMap<String, Object>> tag, RelativeLayout dialogCall,
			TextView dialog_text) {
		super();
		this.context = context;
		this.list = list;
		this.tag = tag;
		this.dialogCall = dialogCall;
		this.dialog_text = dialog_text;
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
		// Rows are inflated fresh on every call, so a header layout is never reused for an entry
		// or the reverse; the holder is stored on the view but not read back here.
		ViewHolder holder = new ViewHolder();
		View view = null;
		// contains compares by HashMap equals, so an entry whose keys and values equal a header
		// map is also drawn as a header.
		if (tag.contains(getItem(position))) {
			view = LayoutInflater.from(context).inflate(
					R.layout.service_title_item, null);
			holder.title = (TextView) view.findViewById(R.id.service_list_title);
			holder.title.setText((String) getItem(position).get("resWeek"));
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.res_list_item, null);
			holder.title = (TextView) view.findViewById(R.id.res_item_title);
			holder.time = (TextView) view.findViewById(R.id.res_item_time);
			holder.phone = (ImageButton) view.findViewById(R.id.res_item_phone);
			holder.title.setText((String) getItem(position).get("resName"));
			holder.time.setText((String) getItem(position).get("resTime"));
			// The number is captured as final so the click listener shows the value bound to this
			// row.
			final String phone_number = (String) getItem(position).get(
					"resNumber");
			// The text "null" marks a row with no number; the button turns INVISIBLE rather than
			// GONE, so the row keeps its space.
			if (!phone_number.equals("null")) {
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setBackgroundResource(R.drawable.btn_phone_new);
				holder.phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogCall.setVisibility(View.VISIBLE);
						dialog_text.setText(phone_number);
					}
				});
			} else {
				holder.phone.setVisibility(View.INVISIBLE);
			}

		}
		view.setTag(holder);
		return view;
	}

	final class ViewHolder {
		TextView title;
		TextView time;
		ImageButton phone;
	}

}
