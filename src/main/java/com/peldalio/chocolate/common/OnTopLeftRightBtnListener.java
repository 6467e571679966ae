/*
 * Single no-argument callback; any state it needs must live in the implementer.
 */
package com.peldalio.chocolate.common;

/***
 * 引导页右上角防备小游戏监听器 引导页
 */
public interface OnTopLeftRightBtnListener {
	public void onTopLeftRightBtnListener();
}
