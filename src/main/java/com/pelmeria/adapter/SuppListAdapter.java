/*
 * Binds support entries, which are maps keyed "title", "day", "time", "loc" and "phone", into
 * item_support rows, reusing recycled views through a tagged ViewHolder. The adapter owns no
 * dialog of its own. The caller passes in a RelativeLayout and a TextView, and tapping a row's
 * phone button makes that layout visible and writes the row's number into the text view. Hiding
 * the layout again is left to the caller.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;

import java.util.HashMap;
import java.util.List;

public class SuppListAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> list;
	private Context context;
    /**
     * These views belong to the hosting screen and are shared by every row; the adapter only shows
     * the layout and sets the text.
     */
    private RelativeLayout dialogCall;
    private TextView dialog_text;

	public SuppListAdapter(Context context, List<HashMap<String, Object>> list, RelativeLayout dialogCall, TextView dialog_text) {
		this.context = context;
		this.list = list;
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

	final class ViewHolder {
		TextView title;
		TextView day;
		TextView time;
		TextView loc;
		TextView phone;
		RelativeLayout phone_bt;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its views in the tag. Recycled rows skip
		// the findViewById lookups and are simply rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_support,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.supp_item_title);
			holder.day = (TextView) convertView.findViewById(R.id.supp_item_day);
			holder.time = (TextView) convertView.findViewById(R.id.supp_item_time);
			holder.loc = (TextView) convertView.findViewById(R.id.supp_item_loc);
			holder.phone = (TextView) convertView.findViewById(R.id.supp_item_phone);
			holder.phone_bt = (RelativeLayout) convertView.findViewById(R.id.supp_phone_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // The number is read at bind time and captured in the listener, so a tap shows the number
        // of the row as it was last bound.
        final String number = (String) getItem(position).get("phone");
        holder.title.setText((String) getItem(position).get("title"));
		holder.time.setText((String) getItem(position).get("time"));
		holder.day.setText((String) getItem(position).get("day"));
		holder.loc.setText((String) getItem(position).get("loc"));
		holder.phone.setText((String) getItem(position).get("phone"));
        // A new listener is set on every bind, which replaces the one left by a recycled row, so a
        // button never opens another row's number.
        holder.phone_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(number);
            }
        });
		return convertView;
	}

    /**
     * Public, so other code can open the same dialog with any number; the method only changes
     * visibility and text.
     */
    public void showDialog(String phone_number){
        dialogCall.setVisibility(View.VISIBLE);
        dialog_text.setText(phone_number);
    }
}
