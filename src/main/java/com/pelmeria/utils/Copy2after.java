/*
 * Copies one fixed string to the system clipboard with the content ClipboardManager and reports
 * whether the clipboard read back the same text; isCopy needs copy2Board to run first, since only
 * it sets strCopy.
 */
package com.pelmeria.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

public class Copy2after {

	private String strCopy;
	private String str;
	private Context context;

	public Copy2after(Context context, String str) {
		this.str = str;
		this.context = context;
	}

	@SuppressLint("NewApi") 
	public String copy2Board() {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str);
		strCopy = (String) cmb.getText();
		return str;
	}
	
	public boolean isCopy(){
		return strCopy.equals(str);
	}
}
