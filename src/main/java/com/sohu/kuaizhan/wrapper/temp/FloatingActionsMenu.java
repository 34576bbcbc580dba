/*
 * LinearLayout whose inflated children are the menu items. After inflation it appends its own
 * toggle button. The menu starts collapsed and collapses again whenever an attached web view
 * scrolls.
 */
package com.sohu.kuaizhan.wrapper.temp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.apache.cordova.engine.SystemWebView;

/**
 * 悬浮菜单: 末尾的"菜单"按钮展开或收起其余按钮
 */
public class FloatingActionsMenu extends LinearLayout {
    private Button mToggle;
    private boolean mExpanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mToggle = new Button(getContext());
        mToggle.setText("菜单");
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });
        // Added after inflation, so the toggle is the last child and the collapse() that follows
        // hides every inflated child.
        addView(mToggle);
        collapse();
    }

    public void collapse() {
        setExpanded(false);
    }

    /**
     * The toggle is skipped so the menu can be reopened; children added after inflation stay
     * visible until the next toggle or collapse.
     */
    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mToggle) {
                getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }

    /** 页面滚动时收起 */
    public void attachToWebView(SystemWebView webView) {
        // Any scroll, even a horizontal one, collapses the menu; this setter replaces any scroll
        // listener already on the view.
        webView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                collapse();
            }
        });
    }
}
