package com.peldalio.chocolate.common;

/***
 * 标题栏左边按钮监听 (不是返回按钮) 其他页面
 */
public interface OnTopRightBtnLeftListener
{
	/**
	 * Takes no arguments, so implementers must hold any state they need.
	 */
	public void onTopRightBtnLeftListener();
}
