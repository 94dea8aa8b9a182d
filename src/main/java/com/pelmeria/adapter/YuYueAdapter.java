/*
 * Lists YuYueBook objects in listview_borrow_book rows, showing each book's name and its
 * time_success value, and reuses recycled rows through a ViewHolder kept in the view's tag. The
 * view_read_now element acts as a divider that is visible on every row except the last.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.been.YuYueBook;
import com.pelmeria.edu.R;

import java.util.List;

public class YuYueAdapter extends BaseAdapter {

	private List<YuYueBook> list;

	private Context context;

	public YuYueAdapter(List<YuYueBook> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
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
			convertView = View.inflate(context, R.layout.listview_borrow_book,
					null);
			holder.tv_name_book_lv = (TextView) convertView
					.findViewById(R.id.tv_name_book_lv);
			holder.tv_time_borrow_lv = (TextView) convertView
					.findViewById(R.id.tv_time_borrow_lv);
			
			holder.view_read_now = convertView
					.findViewById(R.id.view_read_now);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YuYueBook book = list.get(position);
		holder.tv_name_book_lv.setText(book.getName_book());
		holder.tv_time_borrow_lv.setText(book.getTime_success());
		// With three items, positions 0 and 1 show the element and position 2 hides it. The else
		// branch matters because a recycled view may come from the last row with the element still
		// hidden.
		if (position == list.size() - 1) {
			holder.view_read_now.setVisibility(View.GONE);
		} else {
			holder.view_read_now.setVisibility(View.VISIBLE);
		}
		// Logs under an empty tag on every bind.
		Log.i("","position----"+position+"----list.size-1="
				+(list.size()-1));
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name_book_lv, tv_time_borrow_lv;

		private View view_read_now;
	}

}
