/*
 * A rotating text ticker built on TextSwitcher. Texts from setTextList are shown in turn by
 * TextSwitchHandler, which advances currentIndex and posts itself again every stillTime
 * milliseconds, and each change slides the old text up and the new one in from below. setAnimTime
 * installs the factory that builds the switcher's TextViews, so it has to run before any text is
 * shown. Clicks report the position of the shown text, and detaching clears all pending messages.
 */
package com.syvara.core.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动 TextView
 *
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final float DEFAULT_SIZE = 14f;
    private static final int DEFAULT_MAX_LINES = 2;
    private static final int DEFAULT_PADDING = 16;
    /**
     * -1 means nothing has been shown. The handler raises it before reading, so the first text is
     * index 0, and clicks are ignored while it is -1.
     */
    int currentIndex = -1;//当前数据集index
    /**
     * Owned by this view: setTextList copies entries in rather than keeping the caller's list.
     */
    ArrayList<String> texts;
    private Context mContext;
    private float textSize = DEFAULT_SIZE;                       // 字体大小
    private int padding = DEFAULT_PADDING;                       // 文字内边距
    private int textColor = Color.parseColor("#333333");         // 字体颜色
    private int maxLines = DEFAULT_MAX_LINES;                       // 最大行数
    /**
     * Delay in milliseconds between switches, passed to sendEmptyMessageDelayed. It stays 0 until
     * setTextStillTime is called.
     */
    long stillTime;                   //停留时间
    OnItemClickListener itemClickListener;

    /**
     * 继续滚动消息
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new TextSwitchHandler(this);

    // 文字点击监听
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VerticalTextView(Context context) {
        // The two-argument constructor creates the text list; mContext is then assigned again with
        // the same value.
        this(context, null);
        mContext = context;
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        texts = new ArrayList<>();
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setMaxLines(DEFAULT_MAX_LINES);

        // 行间距
        float add = 1.2f;
        // The first argument is extra spacing in pixels and the second is a multiplier, so lines
        // are 1.2 times their height plus 1 pixel apart.
        tv.setLineSpacing(1f, add);

        //以省略号结尾
        tv.setEllipsize(TextUtils.TruncateAt.END);

        // 内嵌间距
        tv.setPadding(0, padding, 0, padding);

        // 字体
        tv.setTextColor(textColor);
        // The one-argument setTextSize takes scaled pixels, so the default of 14 follows the
        // user's font scale.
        tv.setTextSize(textSize);

        tv.setClickable(true);

        // Each TextView the switcher builds gets its own forwarder, and both report the currently
        // shown index.
        tv.setOnClickListener(new ItemClickForwarder(this));
        return tv;
    }

    /**
     * 移除所有消息
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != handler) {
            // Passing null removes every queued switch message, so the handler stops posting
            // itself after the view leaves the window.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置动画时间
     */
    public void setAnimTime(long animDuration) {
        // New text enters from 200 pixels below and old text leaves to 200 pixels above, both over
        // the same duration with acceleration.
        Animation in = new TranslateAnimation(0f, 0f, 200f, 0f);
        in.setDuration(animDuration);
        in.setInterpolator(new AccelerateInterpolator());

        Animation out = new TranslateAnimation(0f, 0f, 0f, -200f);
        out.setDuration(animDuration);
        out.setInterpolator(new AccelerateInterpolator());

        setInAnimation(in);
        setOutAnimation(out);

        // setFactory makes the switcher build its TextViews through makeView, after the animations
        // are set.
        setFactory(this);
    }

    /**
     * 设置文字点击事件
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTextList(ArrayList<String> titles) {
        // The contents are replaced but currentIndex is kept, so the next switch continues from
        // the old count wrapped by the new size.
        texts.clear();
        texts.addAll(titles);
    }

    /**
     * 设置轮播文字停留时间
     *
     * @param time 文字停留时间
     */
    @SuppressLint("HandlerLeak")
    public void setTextStillTime(long time) {
        this.stillTime = time;
    }
}
