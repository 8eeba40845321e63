package com.syvara.core.photo.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * Title bar of the picker screens: back icon and page text on the left, a title, and the done text
 * or a delete icon on the right.
 */
public class Titlebar extends FrameLayout {

    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private Activity activity;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.__picker_titlebar, this, true);
        ivLeft = findViewById(R.id.picker_iv_left);
        tvLeft = findViewById(R.id.picker_tv_left);
        tvTitle = findViewById(R.id.picker_tv_title);
        tvRight = findViewById(R.id.picker_tv_right);
        ivRight = findViewById(R.id.picker_iv_right);
    }

    /**
     * Ties the bar to its screen: until a screen sets its own listener, the back icon goes back.
     */
    public void init(Activity activity) {
        this.activity = activity;
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Titlebar.this.activity != null) {
                    Titlebar.this.activity.onBackPressed();
                }
            }
        });
    }

    public void bindActivity(Activity activity) {
        init(activity);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvRight() {
        return ivRight;
    }
}
