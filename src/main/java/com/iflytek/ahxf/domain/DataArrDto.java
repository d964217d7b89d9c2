/*
 * Picker data node: a bm value and its display text, plus a child list of PickerTypeDto entries.
 */
package com.iflytek.ahxf.domain;

import java.util.List;

public class DataArrDto {
	private String bm;
	private String pickerViewText;

	public String getPickerViewText() {
		return pickerViewText;
	}

	public void setPickerViewText(String pickerViewText) {
		this.pickerViewText = pickerViewText;
	}

	public String getBm() {
		return bm;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it affect this object;
	 * the list is null until set.
	 */
	public List<PickerTypeDto> getChildList() {
		return childList;
	}

	public void setChildList(List<PickerTypeDto> childList) {
		this.childList = childList;
	}

	private List<PickerTypeDto> childList;



}
