/*
 * Callback with no arguments, so implementers get no details of the tap.
 */
package com.peldalio.chocolate.common;

/***
 * 引导页左上角箭头监听器 引导页
 */
public interface OnTopLeftBtnListener {
	public void onTopLeftBtnListener();
}
