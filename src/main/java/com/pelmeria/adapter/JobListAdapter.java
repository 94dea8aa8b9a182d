/*
 * Fills job_item rows from maps keyed position, company, address and date. Each inflated row
 * stores a ViewHolder in its tag, so the four findViewById lookups run once per inflated row
 * rather than on every bind.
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
 * 招聘列表适配器：每行显示职位、公司、地区和发布日期（点击由各页面的 OnItemClickListener 处理）
 */
public class JobListAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> listData;

	public JobListAdapter(Context context, List<HashMap<String, Object>> listData) {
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
		// The holder comes from the new row or from the recycled row's tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.job_item, parent, false);
			holder = new ViewHolder();
			holder.position = (TextView) convertView.findViewById(R.id.job_title);
			holder.company = (TextView) convertView.findViewById(R.id.job_company);
			holder.address = (TextView) convertView.findViewById(R.id.job_address);
			holder.date = (TextView) convertView.findViewById(R.id.job_time);
			// The else branch relies on every recycled view having been created here, so each one
			// carries a ViewHolder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four values are cast to String, so a value of another type throws here.
		HashMap<String, Object> map = listData.get(position);
		holder.position.setText((String) map.get("position"));
		holder.company.setText((String) map.get("company"));
		holder.address.setText((String) map.get("address"));
		holder.date.setText((String) map.get("date"));
		return convertView;
	}

	/**
	 * The field named position holds the job_title view, not a list index.
	 */
	final class ViewHolder {
		TextView position;
		TextView company;
		TextView address;
		TextView date;
	}
}
