/*
 * Pages through a list of photo paths passed in the Intent, shown by PhotoPagerFragment and
 * optionally with a checkbox in the title bar. Every passed photo starts selected, and the
 * checkbox moves the current path between selectedPhotos and deletedPhotos. finish() is overridden
 * so every exit, back included, returns RESULT_OK with the preview type and, for type 18 or 19,
 * the deleted or selected list. readIntentExtras must run before setupPager, which uses the
 * fragment, the photos and the check view it sets.
 */
package cn.evlalia.core.utils.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.photopicker.fragment.PhotoPagerFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PhotoPagerActivity extends BaseActivity {
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;

    private Unbinder unbinder;
    private PhotoPagerFragment pagerFragment;
    /**
     * The caller must pass the "photos" extra, since readIntentExtras adds it all into
     * selectedPhotos.
     */
    private ArrayList<String> photos;
    private int currentItem;
    private boolean showCheckbox;
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    /**
     * Paths unchecked during this visit; checking a page again removes its path from here and puts
     * it back in selectedPhotos.
     */
    private ArrayList<String> deletedPhotos = new ArrayList<String>();
    private ImageView rightCheckView;
    private int previewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopager);
        unbinder = ButterKnife.bind(this);

        readIntentExtras();
        setupPager();
    }

    /** 获取Intent传递过来的数据 */
    private void readIntentExtras() {
        currentItem = getIntent().getIntExtra("current_item", 0);
        photos = getIntent().getStringArrayListExtra("photos");
        // 是否显示复选框
        showCheckbox = getIntent().getBooleanExtra("show_checkbox", false);

        // 17 is used when the caller sends no type; finish attaches a list only for 18 and 19.
        previewType = getIntent().getIntExtra("extra_preview_type", 17);

        // Everything starts checked, so the first tap on any page unchecks it.
        selectedPhotos.addAll(photos);
        rightCheckView = mTlTitleView.getRightImageView();

        // Looked up from the layout's fragment; the null check keeps a reference that is already
        // set.
        if (pagerFragment == null)
            pagerFragment = (PhotoPagerFragment) getSupportFragmentManager().findFragmentById(R.id.fr_photopager_fragment);
    }

    /** 设置图片浏览相关操作 */
    private void setupPager() {
        if (showCheckbox) {
            mTlTitleView.setRightImg(R.drawable.selector_photopicker_checkbox_bg);
            mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Reads the page at tap time, since the start index from the Intent is stale
                    // after swiping.
                    currentItem = pagerFragment.getViewPager().getCurrentItem();
                    if (isPhotoSelected(currentItem)) {
                        deletedPhotos.add(photos.get(currentItem));
                        selectedPhotos.remove(photos.get(currentItem));
                        rightCheckView.setSelected(false);
                    } else {
                        selectedPhotos.add(photos.get(currentItem));
                        deletedPhotos.remove(photos.get(currentItem));
                        rightCheckView.setSelected(true);
                    }
                }
            });
        }

        // The fragment must already hold its ViewPager here, because the listener is attached to
        // it right after.
        pagerFragment.setPhotos(photos, currentItem);
        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame with the left-most visible page, so the title and
                // checkbox follow the swipe as it happens.
                updateTitle(position, photos.size());
                if (isPhotoSelected(position))
                    rightCheckView.setSelected(true);
                else {
                    rightCheckView.setSelected(false);
                }
            }
        });
    }

    private boolean isPhotoSelected(int position) {
        if (selectedPhotos.contains(photos.get(position)))
            return true;
        else {
            return false;
        }
    }

    /**
     * 更新标题
     *
     * @param current 当前位置
     * @param total   总数
     */
    private void updateTitle(int current, int total) {
        // current is zero-based, so page 0 of 6 is shown with 1 and 6.
        mTlTitleView.setTitle(getString(R.string.user_photo_preview_progress, current + 1, total));
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("key_preview_type", previewType);
        // Any other type, including the default 17, returns only the type.
        switch (previewType) {
            case 18:
                intent.putStringArrayListExtra("key_deleted_photos", deletedPhotos);
                break;
            case 19:
                intent.putStringArrayListExtra("key_selected_photos", selectedPhotos);
                break;
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
