/*
 * Single no-argument callback that returns nothing, so the caller gets no result back.
 */
package com.peldalio.chocolate.common;

/***
 * 首页引导页右侧按钮监听， 首页
 */
public interface OnTopRightBtnRightListener
{
	public void onTopRightBtnRightListener();
}
