package com.syvara.core.app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syvara.core.R;

/**
 * 带标题栏（返回、标题、右侧按钮、分割线）的 Activity 基类；标题栏即 support action bar
 */
public abstract class BaseToolBarActivity extends BaseActivity {

    private TextView tvToolbarTitle;
    private Button btnToolbarRight;
    private View vToolbarDivider;

    @Override
    protected void initContentView(int layoutId) {
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base_toolbar, null);
        FrameLayout content = root.findViewById(R.id.fl_toolbar_content);
        getLayoutInflater().inflate(layoutId, content, true);
        setContentView(root);

        Toolbar toolbar = findViewById(R.id.core_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        btnToolbarRight = findViewById(R.id.btn_toolbar_right);
        vToolbarDivider = findViewById(R.id.v_toolbar_divider);
        ImageView ivBack = findViewById(R.id.iv_toolbar_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (tvToolbarTitle != null) {
            tvToolbarTitle.setText(title);
        }
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    public void setDividerVisible(boolean visible) {
        vToolbarDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题栏右侧按钮（默认隐藏）
     */
    public Button getBtnRoolbarRight() {
        return btnToolbarRight;
    }

    public TextView getTvToolbarRight() {
        return btnToolbarRight;
    }

    public Button getRightButton() {
        return btnToolbarRight;
    }

    public void showDialog(String msg) {
        showLoading(msg);
    }

    public void showLoadingDialog(String msg) {
        showLoading(msg);
    }
}
