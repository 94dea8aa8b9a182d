/*
 * Shows one period's classroom list in a ListView by handing the Classroom list from the fragment
 * arguments to ClassroomAdapter. newInstance stores the index and the list in the arguments
 * Bundle, and onCreateView reads the list back.
 */
package com.pelmeria.fragment;

import java.io.Serializable;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmeria.adapter.ClassroomAdapter;
import com.pelmeria.been.Classroom;
import com.pelmeria.edu.R;

/**
 * 空闲教室的一页（0 上午、1 下午、2 晚上）：每间教室一行，由 ClassroomAdapter 画出各时段。
 * 教室列表放在参数里，保持调用者传入的那个列表：换一天时调用者清空后重填同一列表。
 */
public class FragmentClassroomView extends Fragment {

	public static FragmentClassroomView newInstance(int index, List<Classroom> list) {
		FragmentClassroomView fragment = new FragmentClassroomView();
		Bundle args = new Bundle();
		args.putInt("index", index);
		// The list must be Serializable at runtime, or this cast throws ClassCastException.
		args.putSerializable("list", (Serializable) list);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pager_claasroom, container, false);
		ListView listView = (ListView) rootView.findViewById(R.id.lv_claasroom);
		// A new ClassroomAdapter is built each time the view is created, over whatever list the
		// arguments hold at that moment.
		listView.setAdapter(new ClassroomAdapter(getActivity(), (List<Classroom>) getArguments().getSerializable("list")));
		return rootView;
	}
}
