/*
 * Renders a list of header and service rows, all labelled with schoolName. Items found in
 * listTitle use the title layout with no click action; every other row's title starts an activity
 * chosen by the item's category and schoolId. The contact, bathe and res categories pass the
 * schoolId through, bathe and res add a typeid of 2 and 1, and other picks its target from the
 * schoolId alone.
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

import solrifen.mc.cordova.pelmeRia.ContactActivity;
import solrifen.mc.cordova.pelmeRia.RestActivity;
import solrifen.mc.cordova.pelmeRia.StadiumActivity;

public class ServiceListAdapter extends BaseAdapter {
	private Context context = null;
	private List<HashMap<String, Object>> list = null;
	private List<HashMap<String, Object>> listTitle = null;

	public ServiceListAdapter(Context context,
			List<HashMap<String, Object>> list,
			List<HashMap<String, Object>> title) {
		super();
		this.context = context;
		this.list = list;
		listTitle = title;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new view, so header and entry layouts never get mixed by recycling.
		ViewHolder holder = new ViewHolder();
		View view = null;

		// Membership uses HashMap equals, so an entry map with the same content as a header map
		// counts as a header.
		if (listTitle.contains(getItem(position))) {
			view = LayoutInflater.from(context).inflate(
					R.layout.service_title_item, null);
			holder.title = (TextView) view.findViewById(R.id.service_list_title);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.service_list_item, null);
			holder.title = (TextView) view.findViewById(R.id.service_list_title);
			// schoolId is captured when the row is bound, while category is read from the list
			// again when the title is tapped.
			final String id = (String) getItem(position).get("schoolId");
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String category = (String) getItem(position)
							.get("category");
					// A category other than these four starts nothing.
					if (category.equals("contact")) {
						Intent intent = new Intent(context,
								ContactActivity.class);
						intent.putExtra("schoolId", id);
						context.startActivity(intent);
					} else if (category.equals("bathe")) {
						Intent intent = new Intent(context, RestActivity.class);
						intent.putExtra("schoolId", id);
						intent.putExtra("typeid", "2");
						context.startActivity(intent);
					} else if (category.equals("res")) {
						Intent intent = new Intent(context, RestActivity.class);
						intent.putExtra("schoolId", id);
						intent.putExtra("typeid", "1");
						context.startActivity(intent);
					} else if (category.equals("other")) {
						Intent intent = new Intent();
						if (id.equals("4")) {
							intent.setClass(context, StadiumActivity.class);
						} else if (id.equals("5")) {
							intent.putExtra("schoolId", "");
							intent.putExtra("typeid", "4");
							intent.setClass(context, RestActivity.class);
						} else if (id.equals("6")) {
							intent.putExtra("schoolId", "");
							intent.putExtra("typeid", "3");
							intent.setClass(context, RestActivity.class);
						} else if (id.equals("7")) {
							intent.putExtra("schoolId", "");
							intent.putExtra("typeid", "5");
							intent.setClass(context, RestActivity.class);
						}
						context.startActivity(intent);
					}
				}
			});
		}
		view.setTag(holder);
		// Both branches look up holder.title, so the label is set for headers and entries alike.
		holder.title.setText((String) getItem(position).get("schoolName"));
		return view;
	}

	final class ViewHolder {
		TextView title;
	}
	
	String id;
}
