package com.pelmeria.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.NewsActivity;
import solrifen.mc.cordova.pelmeRia.NewsDetialActivity;
import solrifen.mc.cordova.pelmeRia.NewsSearchActivity;
import solrifen.mc.cordova.pelmeRia.ShowPicActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;
import com.pelmeria.utils.MyTools;

public class NewsTest extends AppTest {

	/** Rows the list itself knows of (it learns of new ones only when its adapter tells it). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String cell(ListView list, int row, int id) {
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean hasPicture(View image) {
		return ((ImageView) image).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() != null;
	}

	static Intent fromHome(int entry) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, entry, entry);
		return shadowOf(home).getNextStartedActivity();
	}

	static void pickDate(int year, int month, int day) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String page(WebView web) throws Exception {
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The text handed to the share chooser that the last click opened. */
	static String shared() {
		Intent chooser = shadowOf(context()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void tabsHeadlinesRefreshAndLoadMore() throws Exception {
		Intent intent = fromHome(0);
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		assertEquals("财大新闻", text(news, R.id.topbar_title_tv));
		ListView list = (ListView) news.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 10);
		assertEquals("上财举行2015届毕业生冬季双选会", cell(list, 0, R.id.news_title));
		assertEquals("", cell(list, 0, R.id.news_source));
		assertEquals("校新闻中心", cell(list, 1, R.id.news_source));
		assertEquals(MyTools.getStrTime("1418644800"), cell(list, 0, R.id.news_time));

		// two headline pictures, shown in turn; a tap opens the headline shown
		ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.xlistview_header_viewflipper);
		waitFor(() -> flipper.getChildCount() == 2 && hasPicture(flipper.getChildAt(0)) && hasPicture(flipper.getChildAt(1)));
		View pic = list.findViewById(R.id.xlistview_header_pic);
		assertEquals(View.VISIBLE, pic.getVisibility());
		assertEquals("上财举行2015届毕业生冬季双选会", ((TextView) list.findViewById(R.id.xlistview_header_title)).getText().toString());
		pic.performClick();
		assertEquals(1, shadowOf(news).getNextStartedActivity().getIntExtra("news_id", 0));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		pic.performClick();
		assertEquals(4, shadowOf(news).getNextStartedActivity().getIntExtra("news_id", 0));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 13);
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		list.performItemClick(null, 2 + 12, 0);
		assertEquals(13, shadowOf(news).getNextStartedActivity().getIntExtra("news_id", 0));

		server.data("news").getJSONArray("news").getJSONObject(0).put("title", "新的标题");
		news.onRefresh();
		waitFor(() -> rows(list) == 10 && cell(list, 0, R.id.news_title).equals("新的标题"));

		ViewPager pager = (ViewPager) news.findViewById(R.id.news_viewPager);
		assertEquals("讲座信息", pager.getAdapter().getPageTitle(1));
		assertEquals("媒体看财大", pager.getAdapter().getPageTitle(2));
		pager.setCurrentItem(1);
		ListView lectures = (ListView) news.findViewById(R.id.lecture_list);
		waitFor(() -> rows(lectures) == 4);
		assertEquals("讲座：互联网金融的机遇与挑战", cell(lectures, 0, R.id.news_title));
		news.findViewById(R.id.topbar_date_bt).performClick();
		Intent search = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(2, search.getIntExtra("typeid", 0));
	}

	@Test
	public void offlineShowsTheCachedFirstPage() throws Exception {
		NewsActivity online = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView first = (ListView) online.findViewById(R.id.news_list);
		ViewFlipper pics = (ViewFlipper) first.findViewById(R.id.xlistview_header_viewflipper);
		waitFor(() -> rows(first) == 10 && pics.getChildCount() == 2 && hasPicture(pics.getChildAt(1)));

		serverDown();
		NewsActivity offline = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = (ListView) offline.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 10);
		assertEquals("没有获取到数据，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("上财举行2015届毕业生冬季双选会", cell(list, 0, R.id.news_title));
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.xlistview_header_viewflipper);
		waitFor(() -> flipper.getChildCount() == 2 && hasPicture(flipper.getChildAt(0)));
	}

	@Test
	public void detailShowsOpensPicturesSharesAndFails() throws Exception {
		Intent intent = new Intent(context(), NewsDetialActivity.class).putExtra("news_id", 1);
		NewsDetialActivity detail = Robolectric.buildActivity(NewsDetialActivity.class, intent).setup().get();
		assertEquals("新闻详情", text(detail, R.id.topbar_title_tv));
		WebView web = (WebView) detail.findViewById(R.id.news_detial_content);
		String html = page(web);
		assertTrue(html.contains("上财举行2015届毕业生冬季双选会"));
		assertTrue(html.contains(MyTools.calTime(1418644800L)));
		assertTrue(html.contains("本报讯"));
		assertEquals(View.GONE, detail.findViewById(R.id.progress_bar).getVisibility());

		Matcher img = Pattern.compile("<img style='width:100%;height:auto;' src=\"([^\"]+)\"").matcher(html);
		assertTrue(img.find());
		((NewsDetialActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(img.group(1));
		Intent opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowPicActivity.class.getName(), opened.getComponent().getClassName());
		ShowPicActivity pic = Robolectric.buildActivity(ShowPicActivity.class, opened).setup().get();
		waitFor(() -> hasPicture(pic.findViewById(R.id.pic_iv)));
		pic.findViewById(R.id.pic_back).performClick();
		assertTrue(pic.isFinishing());

		detail.findViewById(R.id.topbar_date_bt).performClick();
		String text = shared();
		assertTrue(text, text.startsWith("上财举行2015届毕业生冬季双选会。本报讯") && text.endsWith("……http://www.pelmeria.edu.cn/news/1.html"));

		serverDown();
		NewsDetialActivity failed = Robolectric.buildActivity(NewsDetialActivity.class,
				new Intent(context(), NewsDetialActivity.class).putExtra("news_id", 2)).setup().get();
		waitFor(() -> "获取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, failed.findViewById(R.id.topbar_date_bt).getVisibility());
	}

	@Test
	public void searchByTitleAndByDate() throws Exception {
		Intent intent = new Intent(context(), NewsSearchActivity.class).putExtra("typeid", 1).putExtra("title", "");
		NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
		assertEquals("新闻搜索", text(search, R.id.topbar_title_tv));
		ListView list = (ListView) search.findViewById(R.id.search_list);
		EditText box = (EditText) search.findViewById(R.id.search_et);

		search.findViewById(R.id.search_bt).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		box.setText("上财");
		search.findViewById(R.id.search_bt).performClick();
		waitFor(() -> rows(list) == 4);
		assertEquals("上财代表队获全国商业精英挑战赛冠军", cell(list, 1, R.id.news_title));
		list.performItemClick(null, 2 + 1, 0);
		assertEquals(4, shadowOf(search).getNextStartedActivity().getIntExtra("news_id", 0));

		box.setText("没有这条");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "没有找到数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));

		assertEquals("日期", text(search, R.id.topbar_date_bt));
		search.findViewById(R.id.topbar_date_bt).performClick();
		pickDate(2014, 11, 14);
		waitFor(() -> rows(list) == 1);
		assertEquals("我校师生在全国大学生数学建模竞赛中获佳绩", cell(list, 0, R.id.news_title));
	}
}
