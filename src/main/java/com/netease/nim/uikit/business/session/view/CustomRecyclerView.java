package com.netease.nim.uikit.business.session.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // MOVE is dropped by returning false, so the list and its children never see a
        // drag. DOWN, UP, CANCEL and all other actions pass through to RecyclerView.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                //让RecycleView的MOVE事件不执行
                return false;
            case MotionEvent.ACTION_CANCEL:
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }

    }
}
