/*
 * Binds news rows with a picture, title, source and time, caching each row's views in a ViewHolder
 * tag. Pictures go through one AsyncImageLoader per adapter. Only values starting with http are
 * loaded, and the image view is tagged with that address before the call.
 */
package com.pelmeria.adapter;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.edu.R;
import com.pelmeria.utils.AsyncImageLoader;

/**
 * 新闻列表适配器：每行显示图片、标题、来源和日期（type 为新闻类别 1 新闻、2 讲座、3 媒体）
 */
public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> listData;
	private int type;
	/**
	 * Each adapter instance creates its own loader, so a new adapter does not share the loader of
	 * an earlier one.
	 */
	private AsyncImageLoader imageLoader;

	public NewsListAdapter(Context context, List<HashMap<String, Object>> listData, int type) {
		this.context = context;
		this.listData = listData;
		this.type = type;
		this.imageLoader = new AsyncImageLoader(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.news_pic);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.source = (TextView) convertView.findViewById(R.id.news_source);
			holder.time = (TextView) convertView.findViewById(R.id.news_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = listData.get(position);
		holder.title.setText((String) map.get("title"));
		holder.source.setText((String) map.get("source"));
		holder.time.setText((String) map.get("time"));
		// 只有 http 开头的图片地址才下载，没有图片的行不显示图片
		final String pic = (String) map.get("pic");
		if (pic != null && pic.startsWith("http")) {
			holder.pic.setVisibility(View.VISIBLE);
			// The tag marks which address this possibly recycled image view is meant to show now.
			holder.pic.setTag(pic);
			// Whatever loadImage returns is set right away. A null result clears any picture left
			// over from the row's earlier position.
			Bitmap bitmap = imageLoader.loadImage(holder.pic, pic, new AsyncImageLoader.ImageDownloadCallBack() {
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
				}
			});
			holder.pic.setImageBitmap(bitmap);
		} else {
			// GONE removes the picture's space from the row, so a recycled row that had a picture
			// shows none.
			holder.pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Declared static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView pic;
		TextView title, source, time;
	}
}
