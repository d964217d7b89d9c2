/*
 * Abstract callback pair for a caller to implement: cancleClick takes no data and sureClick
 * receives a String.
 */
package com.iflytek.ahxf.domain;

public abstract class PickerTimeAbs {
	public abstract void cancleClick();


	public abstract void sureClick(String string);

}
