/*
 * Serves a wheel's rows from a string array, treating a null array as empty and any index outside
 * it as a null row.
 */
package com.pelmeria.widget;

/**
 * 以字符串数组为内容的滚轮适配器
 */
public class StrericWheelAdapter implements WheelAdapter {

	private String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	@Override
	public int getItemsCount() {
		return strContents == null ? 0 : strContents.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return strContents[index];
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Starts at -1, which is also the result when there are no entries or every entry is null.
		int max = -1;
		for (int i = 0; i < getItemsCount(); i++) {
			if (strContents[i] != null) {
				max = Math.max(max, strContents[i].length());
			}
		}
		return max;
	}
}
