/*
 * The same copy-and-check flow using the older android.text ClipboardManager; copy2Board returns
 * its input, not the text read back, and isCopy needs copy2Board called first.
 */
package com.pelmeria.utils;

import android.content.Context;
import android.text.ClipboardManager;

public class Copy2before {

	private String strCopy;
	private String str;
	private Context context;

	public Copy2before(Context context, String str) {
		this.str = str;
		this.context = context;
	}

	public String copy2Board() {
		// 得到剪贴板管理器
		android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str);
		strCopy = (String) cmb.getText();
		return str;
	}
	
	public boolean isCopy(){
		return strCopy.equals(str);
	}
}
