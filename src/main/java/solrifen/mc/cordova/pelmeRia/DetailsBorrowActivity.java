/*
 * Shows the details of one library book in one of three modes, chosen by the "flag" extra.
 * onCreate reads the extras, binds the views in findview, and then lets setTopBar branch on the
 * mode. In modes "1" and "2", setTopBar posts a request to Library/borrowDetail. The success
 * callback overwrites the passed-in BorrowBook and calls init to fill the views. In any other
 * mode, the rows are relabelled and init runs at once from the intent's data. In every mode,
 * tapping the renew view shows a short confirmation dialog.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.been.BorrowBook;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;
import com.pelmeria.utils.NetRequest;
import com.pelmeria.utils.NetRequest.HandlerHttpResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsBorrowActivity extends Activity implements OnClickListener {
	/**
	 * Mode from the launching intent: "1" shows a current loan and "2" a past loan. Any other
	 * value, including null when the extra is absent, shows plain book details and sends no
	 * request.
	 */
	private String flag_str = "";
	private RelativeLayout topbar;
	private TextView topbarTitle;
	private TextView about_back_bt;
	/**
	 * Comes from the "book" serializable extra; in modes 1 and 2 its fields are overwritten by the
	 * server reply before they are shown.
	 */
	private BorrowBook book;
	private TextView tv_code_details;
	private TextView tv_timing_details;
	private TextView tv_zeren_details;
	private TextView tv_data_return_details;
	private TextView tv_data_borrow_details;
	private TextView tv_place_details;
	private TextView tv_borrow_next_details;
	private TextView tv_document_tpye;
	private View LinearLayout2;
	private TextView tv_press;
	/**
	 * Row labels that only the book-details mode renames; tv4 and tv5 are bound to textView5 and
	 * textView7, not textView4 and textView5.
	 */
	private TextView tv1, tv2, tv3, tv4, tv5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_borrow);
		MyApplication.getInstance().addActivity(this);
		flag_str = this.getIntent().getStringExtra("flag");
		book = (BorrowBook) this.getIntent().getSerializableExtra("book");
		// findview must run before setTopBar, which reads tv_borrow_next_details, the labels and,
		// in book mode, the views that init fills.
		findview();
		setTopBar();
	}

	private void findview() {
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv4 = (TextView) findViewById(R.id.textView5);
		tv5 = (TextView) findViewById(R.id.textView7);
		tv_document_tpye = (TextView) findViewById(R.id.tv_document_tpye);
		tv_press = (TextView) findViewById(R.id.tv_press);
		tv_code_details = (TextView) findViewById(R.id.tv_code_details);
		tv_timing_details = (TextView) findViewById(R.id.tv_timing_details);
		tv_zeren_details = (TextView) findViewById(R.id.tv_zeren_details);
		tv_data_return_details = (TextView) findViewById(R.id.tv_data_return_details);
		tv_data_borrow_details = (TextView) findViewById(R.id.tv_data_borrow_details);
		tv_place_details = (TextView) findViewById(R.id.tv_place_details);
		tv_borrow_next_details = (TextView) findViewById(R.id.tv_borrow_next_details);
		// This tap is the only route to the renewal dialog; modes 1 and 2 hide this view in
		// setTopBar.
		tv_borrow_next_details.setOnClickListener(this);
		about_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		LinearLayout2 = findViewById(R.id.LinearLayout2);
		about_back_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsBorrowActivity.this.finish();
			}
		});
	}

	/**
	 * Fills the detail views from book; it is called directly in book mode and from the request
	 * callback in modes 1 and 2, so it must run after findview.
	 */
	private void init() {
		tv_code_details.setText(book.getStrCode());
		tv_timing_details.setText(book.getName_book());
		tv_zeren_details.setText(book.getName_zeren());
		tv_data_return_details.setText(book.getTime_return());
		tv_data_borrow_details.setText(book.getTime_borrow());
		tv_place_details.setText(book.getPlace());
		// Outside modes 1 and 2, the borrow-time and place values are also written to the
		// document-type and publisher views, which that mode relabels.
		if (!"1".equals(flag_str) && !"2".equals(flag_str)) {
			tv_document_tpye.setText(book.getTime_borrow());
			tv_press.setText(book.getPlace());
		}
	}

	/**
	 * Static, so the last value read is shared by every instance of this class.
	 */
	private static int topBarHeight;
	private SharedPreferences sp;

	private void setTopBar() {
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		// 设置头部
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// A stored 0 means no height was saved, so the layout's own top bar height is kept.
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		// The book code is sent as TSTM to identify the loan on the server.
		String tstm = book.getStrCode();
		// Modes 1 and 2 differ only in the title and in the typeid sent (1 or 2), and both hide
		// the renew view.
		if ("1".equals(flag_str)) {
			topbarTitle.setText("借阅详情");
			tv_borrow_next_details.setVisibility(View.GONE);
			// When Config.isTest is set, a fixed user id is sent instead of the one from
			// MyTools.getUserId.
			if (Config.isTest) {
				requestServerData("2000000001", 1, tstm);
			} else {
				requestServerData(MyTools.getUserId(this), 1, tstm);
			}

		} else if ("2".equals(flag_str)) {
			topbarTitle.setText("历史详情");
			tv_borrow_next_details.setVisibility(View.GONE);
			if (Config.isTest) {
				requestServerData("2000000001", 2, tstm);
			} else {
				requestServerData(MyTools.getUserId(this), 2, tstm);
			}

		} else {
			// Any other flag relabels the rows for a catalogue entry, hides LinearLayout2 and v4,
			// shows v1 to v3, and fills the views at once from the passed-in book.
			topbarTitle.setText("书籍详情");
			tv1.setText("索书号");
			tv2.setText("题名");
			tv3.setText("责任者");
			tv4.setText("出版社");
			tv5.setText("文献类型");
			LinearLayout2.setVisibility(View.GONE);
			findViewById(R.id.v1).setVisibility(View.VISIBLE);
			findViewById(R.id.v2).setVisibility(View.VISIBLE);
			findViewById(R.id.v3).setVisibility(View.VISIBLE);
			findViewById(R.id.v4).setVisibility(View.GONE);
			init();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_borrow_next_details:
			showBorrowDialog();

			break;

		default:
			break;
		}
	}

	/**
	 * Posts user_id, typeid as a decimal string (2 becomes "2") and TSTM to Library/borrowDetail.
	 * On failure or error the callbacks do nothing, so the views keep their layout text.
	 */
	private void requestServerData(String userId, int typeid, String tstm) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("typeid", typeid + "");
		map.put("TSTM", tstm);
		NetRequest request = new NetRequest(this, true);
		request.post(map, Config.ROOT_URL + "Library/borrowDetail",
				new HandlerHttpResult() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							JSONObject jObject = result.getJSONObject("data");
							book.setName_book(jObject.getString("TM"));
							book.setName_zeren(jObject.getString("ZRZ"));
							book.setPlace(jObject.getString("GCDMC"));
							book.setStrCode(jObject.getString("TSTM"));
							book.setTime_borrow(jObject.getString("JSRQ").trim());
							// The borrow and return dates are trimmed of surrounding whitespace;
							// the return date comes from YHRQ in mode 1 and from HSRQ in mode 2.
							if ("1".equals(flag_str)) {
								book.setTime_return(jObject.getString("YHRQ").trim());
							} else if ("2".equals(flag_str)) {
								book.setTime_return(jObject.getString("HSRQ").trim());
							}
							init();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(JSONObject result) {
					}

					@Override
					public void onError(String result) {
					}
				});

	}

	/**
	 * Shows a fixed renewal-success message in a title-less dialog and closes it automatically.
	 */
	private void showBorrowDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_borrow_next,
				null, false);
		final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
		dialog.setContentView(view);
		dialog.show();
		TextView tv_xujie_success = (TextView) view
				.findViewById(R.id.tv_xujie_success);
		tv_xujie_success.setText("续借成功");
		Handler handler = new Handler();
		// The Handler is created on the UI thread, so the dismiss runs there 1500 ms after the
		// dialog is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1500);
	}

}
