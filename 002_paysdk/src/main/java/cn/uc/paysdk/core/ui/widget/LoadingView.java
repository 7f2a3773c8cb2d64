/*
 * A vertical, centered layout showing a spinner above one line of text.
 */
package cn.uc.paysdk.core.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中: 转圈与提示文字
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context, String text) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Because it is clickable, it consumes the touches it receives, so taps on it do not fall
        // through to the views beneath.
        setClickable(true);
        addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        addView(textView);
    }
}
