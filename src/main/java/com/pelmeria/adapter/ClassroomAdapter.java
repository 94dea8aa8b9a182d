/*
 * Renders one list row per classroom: the classroom number plus five slot containers, each of
 * which can hold one orange button for a class. getView turns each class's key into a slot through
 * slotHour and picks side margins from the class's getI value. Tapping a button hands the button's
 * tag string to showBorrowDialog, which opens a dialog that closes itself after two seconds. The
 * adapter keeps no state beyond the context and list it was given, and showBorrowDialog needs that
 * context to be an Activity.
 */
package com.pelmeria.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.been.Classroom;
import com.pelmeria.been.ClassroomClass;
import com.pelmeria.edu.R;

import java.util.List;

public class ClassroomAdapter extends BaseAdapter {
	private Context context;
	private List<Classroom> listData;

	public ClassroomAdapter(Context context, List<Classroom> listData) {
		super();
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Classroom getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so buttons from an
		// earlier binding never carry over into this row; the holder is only a local bundle of
		// lookups.
		ViewHolder holder=new ViewHolder();
	    View view=LayoutInflater.from(context).inflate(R.layout.item_classroom_view, null);
	    holder.tvClassroomNo=(TextView) view.findViewById(R.id.tv_classroom_no);
		holder.ll1=(LinearLayout) view.findViewById(R.id.tv_1);
		holder.ll2=(LinearLayout) view.findViewById(R.id.tv_2);
		holder.ll3=(LinearLayout) view.findViewById(R.id.tv_3);
		holder.ll4=(LinearLayout) view.findViewById(R.id.tv_4);
		holder.ll5=(LinearLayout) view.findViewById(R.id.tv_5);
		
		// The first slot container is measured with no constraints to get its natural height,
		// which then sizes every button in the row; only the height is used.
		int w = View.MeasureSpec.makeMeasureSpec(0,  
	            View.MeasureSpec.UNSPECIFIED);  
	        int h = View.MeasureSpec.makeMeasureSpec(0,  
	            View.MeasureSpec.UNSPECIFIED);  
	    holder.ll1.measure(w, h);  
	    int height =holder.ll1.getMeasuredHeight();  
	    holder.ll1.getMeasuredWidth();  
	    
	    Classroom cr=listData.get(position);
	    List<ClassroomClass> listClassroomClass=cr.getListClassroomClass();
		if(listClassroomClass!=null&&listClassroomClass.size()>0){
		   for(int i=0;i<listClassroomClass.size();i++){
		    final Button btn1=new Button(context);
		    final int color= Color.parseColor("#FF8700");
		    btn1.setBackgroundColor(color);
		    btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str=(String) v.getTag();
					showBorrowDialog(str);
				}
			});
		    
		    ClassroomClass cc=listClassroomClass.get(i);
		   
		    int left = 0;  
		    int right = 0;  
			// A getI value of 1 gives a 20 px left margin and 3 gives a 20 px right margin; 2 and
			// any other value leave both margins at 0.
			switch (cc.getI()) {
				case 1:{
					left=20;
					right=0;
					break;
					}
				case 2:{
					left=0;
					right=0;
					break;
					}
				case 3:{
					left=0;
					right=20;
					break;
					}
				default:
					break;
				}
		    // The click listener reads this tag back, so the course string is what
		    // showBorrowDialog receives.
		    btn1.setTag(cc.getCourseName());
		    //构造Layout参数  
	        LinearLayout.LayoutParams btnParmas=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height-20,1);
	    
	        // With the params built above, each button takes an equal weighted share of the width
	        // and is 20 px shorter than the measured slot, e.g. a slot measured at 100 px gives 80
	        // px buttons.
	        btnParmas.setMargins(left, 0, right, 0);
		    
		    // slotHour folds the key into 8 to 12; key 15 gives 10, so the button goes into the
		    // third container. A result of 0 matches no case and the button is not added.
		    int time=slotHour(cc.getKey());
		    switch (time) {
				case 8:{
							// Clearing first means each container holds at most one button; a
							// later class with the same slot replaces an earlier one.
							holder.ll1.removeAllViews();
							holder.ll1.addView(btn1, btnParmas);
						   break;
						}
				case 9:{
					   holder.ll2.removeAllViews();
					   holder.ll2.addView(btn1, btnParmas);
						   break;
						}
				case 10:{
					   holder.ll3.removeAllViews();
					   holder.ll3.addView(btn1, btnParmas);
					   break;
					}
				case 11:{
					   holder.ll4.removeAllViews();
					   holder.ll4.addView(btn1, btnParmas);
					   break;
					 }
				case 12:{
					   holder.ll5.removeAllViews();
					   holder.ll5.addView(btn1, btnParmas);
					   break;
					  }
				default:
					break;
				}
		   }
		}
		
		holder.tvClassroomNo.setText(cr.getClassroomNo());
			
		return view;
	}
	class ViewHolder{
		TextView tvClassroomNo;
		LinearLayout ll1,ll2,ll3,ll4,ll5;
	}
	
	/**
	 * Keys 8–12, 13–17 and 18–22 map onto 8–12 by their place in the group (13 and 18 give 8, 17
	 * and 22 give 12); any other key returns 0.
	 */
	private int slotHour(int key) {
		int time=0;
		switch (key) {
			case 8:
			case 13:
			case 18:
				time=8;
				break;
			case 9:
			case 14:
			case 19:
				time=9;
				break;
			case 10:
			case 15:
			case 20:
				time=10;
				break;
			case 11:
			case 16:
			case 21:
				time=11;
				break;
			case 12:
			case 17:
			case 22:
				time=12;
				break;
			default:
				break;
			}
		return time;
	}
	
	/**
	 * The tag string must split on "@#@" into at least three parts; the first three go to the
	 * three dialog text views in order.
	 */
	private void showBorrowDialog(String str){
		// Casting to Activity requires that the adapter was constructed with an Activity as its
		// context.
		final View view=((Activity) context).getLayoutInflater().inflate(R.layout.dialog_classroom, null, false);
		final Dialog dialog=new Dialog(context,R.style.Dialog_NoTitle);
		dialog.setContentView(view);
		dialog.show();
		TextView tv_kemu= (TextView) view.findViewById(R.id.tv_kemu);
		TextView tv_classroom_name=(TextView) view.findViewById(R.id.tv_classroom_name);
		TextView tv_begen_end_tiem=(TextView) view.findViewById(R.id.tv_begen_end_tiem);
		String [] strs=str.split("@#@");
		tv_kemu.setText(strs[0]);
		tv_classroom_name.setText(strs[1]);
		tv_begen_end_tiem.setText(strs[2]);
		// A Handler made with no arguments uses the calling thread's looper, here the UI thread
		// running the click, and dismisses the dialog 2000 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2*1000);
	}
}
