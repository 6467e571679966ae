package com.peldalio.chocolate.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class ButtonState extends View
{
    public ButtonState(Context context)
    {
        super(context);
    }

    public StateListDrawable setBackground(Drawable[] drawRray)
    {
        StateListDrawable bg = new StateListDrawable();
        // 设置单击状态图片
        bg.addState(View.PRESSED_ENABLED_STATE_SET, drawRray[1]);
        // 设置默认图片。当Widget可用且没有被按下去时的图片。
        bg.addState(View.ENABLED_STATE_SET, drawRray[0]);
        // 其他状态（如禁用）时的图片
        bg.addState(View.EMPTY_STATE_SET, drawRray[1]);
        return bg;
    }
    
    public StateListDrawable setBackground(Integer[] imageRray)
    {
        StateListDrawable bg = new StateListDrawable();
        // 设置单击状态图片
        Drawable up = this.getResources().getDrawable(imageRray[0]);
        Drawable down = this.getResources().getDrawable(imageRray[1]);
        bg.addState(View.PRESSED_ENABLED_STATE_SET, down);
        // 设置默认图片。当Widget可用且没有被按下去时的图片。
        bg.addState(View.ENABLED_STATE_SET, up);
        // 其他状态（如禁用）时的图片
        bg.addState(View.EMPTY_STATE_SET, down);
        return bg;
    }
}
