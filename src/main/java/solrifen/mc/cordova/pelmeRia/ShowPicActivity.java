/*
 * Shows one picture named by the picURL extra. It registers itself in the application's activity
 * list, wires the back button to finish, and hands an http address to AsyncImageLoader, setting
 * whatever bitmap that call returns on the image view.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelmeria.edu.R;
import com.pelmeria.utils.AsyncImageLoader;
import com.pelmeria.utils.MyApplication;

/**
 * 查看新闻正文中点击的图片（extra picURL），返回键关闭
 */
public class ShowPicActivity extends Activity {

	private ImageView pic_iv;
	private Button back_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpic);
		MyApplication.getInstance().addActivity(this);

		back_bt = (Button) findViewById(R.id.pic_back);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pic_iv = (ImageView) findViewById(R.id.pic_iv);
		String picURL = getIntent().getStringExtra("picURL");
		// A missing extra, or an address not starting with http, leaves the image view as the
		// layout set it.
		if (picURL != null && picURL.startsWith("http")) {
			// 已下载过的图片直接显示，否则下载完成后显示
			Bitmap bitmap = new AsyncImageLoader(this).loadImage(pic_iv, picURL,
					new AsyncImageLoader.ImageDownloadCallBack() {
						public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
						}
					});
			pic_iv.setImageBitmap(bitmap);
		}
	}
}
