/*
 * Shows ListMoneyItem entries in the borrow-book row layout, with getItem_end in the first text
 * view and getTime_end in the second. Rows are recycled through a ViewHolder stored as the view
 * tag. The colour bar view is hidden only on the last row.
 */
package com.pelmeria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.been.ListMoneyItem;
import com.pelmeria.edu.R;

import java.util.List;

public class ItemMoneyAdapter extends BaseAdapter{
	private List<ListMoneyItem> list;
	private Context context;
	
	public ItemMoneyAdapter(List<ListMoneyItem> list,Context context) {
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();// 用来封装item中的控件
			convertView = View.inflate(context, R.layout.listview_borrow_book,
					null);
			viewHolder.tv_name_book_lv = (TextView) convertView
					.findViewById(R.id.tv_name_book_lv);
			viewHolder.tv_time_borrow_lv = (TextView) convertView
					.findViewById(R.id.tv_time_borrow_lv);
			viewHolder.view_read_now=convertView.findViewById(R.id.view_read_now);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ListMoneyItem book=list.get(position);
		viewHolder.tv_name_book_lv.setText(book.getItem_end());
		viewHolder.tv_time_borrow_lv.setText(book.getTime_end());
		// Both branches are needed because a recycled row may have been the last one earlier; for
		// a list of 4, only position 3 hides the bar.
		if (position==list.size()-1) {
			viewHolder.view_read_now.setVisibility(View.GONE);
		}else{
			viewHolder.view_read_now.setVisibility(View.VISIBLE);
		}
		// Logs every bind under an empty tag with the position and last index.
		Log.i("", "position----"+position+"----list.size-1="+(list.size()-1));
		return convertView;

	}
	
	private class ViewHolder {
		private TextView tv_name_book_lv;//条目中书名
		private TextView tv_time_borrow_lv;//借阅时间
		private View view_read_now;//颜色条
	}
	
}
