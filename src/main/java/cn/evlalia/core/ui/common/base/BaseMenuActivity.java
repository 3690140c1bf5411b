/*
 * Abstract activity that shows a menu: strings from getMenuItems fill a list that slides in over a
 * root view, tapping an item passes its index and text to onMenuItemClick, and tapping the root
 * background or the cancel row finishes the activity. ButterKnife binds the views in onCreate and
 * unbinds them in onDestroy. Subclasses adjust rows through setItemColor and highlightLastItem,
 * best from initMenuData, which runs after the adapter exists and before the list is shown.
 */
package cn.evlalia.core.ui.common.base;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: A menu activity
 */

public abstract class BaseMenuActivity extends BaseActivity {

    /**
     * Returned by ButterKnife.bind in onCreate; its unbind in onDestroy clears the bound fields
     * and click listeners.
     */
    private Unbinder unbinder;

    @BindView(R.id.lv_menu_items)
    ListView mLvMenuItems;
    @BindView(R.id.ll_menu_cancel)
    LinearLayout mLlMenuCancel;
    @BindView(R.id.rl_menu_container)
    RelativeLayout mRlMenuContainer;
    @BindView(R.id.rl_menu_root)
    RelativeLayout mRlMenuRoot;

    /**
     * 菜单item动画
     */
    private Animation menuAnimation;

    private BaseMenuActivity.MenuAdapter menuAdapter;
    /**
     * 最后一项是否变灰
     */
    private boolean highlightLast = false;

    private List<String> menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Binding must come before initMenu, which uses the bound list, container and cancel row.
        unbinder = ButterKnife.bind(this);

        initAnimation();
        initMenu();
    }

    private void initAnimation() {
        // Y moves from 1.0 to 0.0 of the view's own height, so the container slides up from one
        // height below into place while X stays fixed.
        menuAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        menuAnimation.setDuration(300);
    }

    private void initMenu() {
        // A fresh list is always made, so a null from getMenuItems gives an empty menu rather than
        // a null list, and later changes to the subclass's list don't reach the adapter.
        menuItems = new ArrayList<>();
        List<String> itemList = getMenuItems();
        if (itemList != null) {
            menuItems.clear();
            menuItems.addAll(itemList);
        }
        menuAdapter = new BaseMenuActivity.MenuAdapter(menuItems);
        // Runs after the adapter exists, so subclasses may call setItemColor or highlightLastItem
        // here, and before setAdapter, so those settings apply to the first rows drawn.
        initMenuData();
        mLvMenuItems.setAdapter(menuAdapter);
        mLvMenuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                onMenuItemClick(position, menuItems.get(position));
            }
        });
        setCancelVisible(true);
        mRlMenuContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mRlMenuContainer, View.VISIBLE);
        mRlMenuContainer.setAnimation(menuAnimation);
        menuAnimation.start();
    }

    /**
     * 初始化菜单数据
     */
    protected void initMenuData() {
    }

    /**
     * 获取菜单选项
     *
     * @return 选项内容列表
     */
    protected abstract List<String> getMenuItems();

    @OnClick(R.id.rl_menu_root)
    protected void onBlankClick() {
        finish();
    }

    /**
     * 关闭菜单
     */
    @OnClick(R.id.ll_menu_cancel)
    public void onCancelClick() {
        finish();
    }

    /**
     * 实现此方法,用户点击不同菜单项的逻辑处理
     *
     * @param index    选项索引
     * @param MenuItem 选项内容
     */
    protected abstract void onMenuItemClick(int index, String MenuItem);

    /**
     * 选项文字颜色
     *
     * @param color
     */
    public void setItemColor(int color) {
        // menuAdapter is created in onCreate, so this must not be called earlier.
        menuAdapter.setTextColor(color);
    }

    /**
     * 设置最后一项文字变灰
     */
    public void highlightLastItem() {
        highlightLast = true;
    }

    /**
     * 设置是否显示取消
     *
     * @param show
     */
    protected void setCancelVisible(boolean show) {
        if (show) {
            mLlMenuCancel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLlMenuCancel, View.VISIBLE);
        } else {
            mLlMenuCancel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLlMenuCancel, View.GONE);
        }
    }

    class MenuAdapter extends BaseAdapter {

        private List<String> items;

        /**
         * -1 means no custom color and leaves the TextView default; since Color.WHITE is also -1,
         * opaque white can't be set this way.
         */
        private int textColor = -1;

        private TextView textView;

        public MenuAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new TextView and ignores convertView, so rows are never reused;
            // height is 50dp and text size 17sp from dimension resources.
            TextView tvItem = new TextView(context);

            tvItem.setHeight((int) context.getResources().getDimension(R.dimen.dp_50));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(items.get(position));

            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_17));
            if (-1 != textColor) {
                tvItem.setTextColor(textColor);
            }
            // The highlight overrides any custom textColor on the last row; with 3 items only
            // position 2 turns rgb(204,204,204).
            if (position == menuItems.size() - 1 && highlightLast) {
                tvItem.setTextColor(Color.rgb(204, 204, 204));
            }
            return tvItem;
        }

        public void setTextColor(int color) {
            if (textView != null) {
                textView.setTextColor(color);
            }
            textColor = color;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing 0 for both suppresses the default window transition, here and in onPause,
        // leaving only the menu's own slide animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the bound views and listeners; after this the bound fields
        // are null.
        unbinder.unbind();
        super.onDestroy();
    }
}
