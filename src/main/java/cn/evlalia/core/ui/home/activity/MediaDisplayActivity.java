/*
 * Shows a list of media items full screen in a swipeable pager, with a horizontal thumbnail strip
 * below it. The caller passes the list and a start index through start(). initViews, initData,
 * setupViews and setListeners run in that order: views first, then the intent data, then the
 * adapters that need both. selectPosition is the one shared index. Page swipes, thumbnail taps and
 * the "n/total" title all update it and read it, so the pager, the strip and the title stay on the
 * same item. Video playback is released on pause, and the back key is first offered to the player.
 */
package cn.evlalia.core.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MediaInfoBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.home.adapter.MediaPagerAdapter;
import cn.evlalia.core.ui.medicine.medic_list.adapter.AddMedicPictureAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaDisplayActivity extends BaseActivity2 {

    /**
     * Zero-based index of the shown item. It must stay below mediaList.size(), because the pager,
     * the thumbnail adapter and scrollToCenter all index with it.
     */
    private int selectPosition = 0;
    private ViewPager viewPager;
    private MediaPagerAdapter pagerAdapter;
    public ArrayList<MediaInfoBean> mediaList;

    private AddMedicPictureAdapter pictureAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The two extra keys must match the ones read in initData; a missing position falls back to 0.
     */
    public static void start(Context context, ArrayList<MediaInfoBean> mediaList, int selectPosition) {
        Intent intent = new Intent(context, MediaDisplayActivity.class);
        intent.putExtra("MEDIA_SELECT_POSITION", selectPosition);
        intent.putExtra("DOCUMENT_HISTORY_IMAGE_INFO", mediaList);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_media_pre, null));
        viewPager = findViewById(R.id.vp_main_view);
        recyclerView = findViewById(R.id.rv_picture);
        recyclerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
    }

    @Override
    protected void initData() {
       selectPosition = getIntent().getIntExtra("MEDIA_SELECT_POSITION", 0);
       mediaList = getIntent().getParcelableArrayListExtra("DOCUMENT_HISTORY_IMAGE_INFO");
        // The title is one-based, so index 2 in a list of 5 shows "3/5".
        setTitleText(String.format("%d/%d", selectPosition + 1, mediaList.size()));
    }

    @Override
    protected void setupViews() {
        hideButton(titleRightLayout);
        pagerAdapter = new MediaPagerAdapter(this, mediaList);
        viewPager.setAdapter(pagerAdapter);
        // Setting the offscreen limit to the list size keeps every page alive, so a page is not
        // rebuilt when the user swipes back to it.
        viewPager.setOffscreenPageLimit(mediaList.size());
        viewPager.setCurrentItem(selectPosition);

        // The thumbnail adapter takes only the URL strings, in the same order as mediaList, so
        // thumbnail positions match pager positions.
        List<String> list = new ArrayList<>();
        for (MediaInfoBean bean : mediaList) {
            list.add(bean.getUrl());
        }

        pictureAdapter = new AddMedicPictureAdapter(list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setSelectedPosition(selectPosition);
        // The strip has not been laid out yet at this point, so scrollToCenter usually finds no
        // visible item and returns without scrolling.
        scrollToCenter();
    }

    @Override
    protected void setListeners() {
        titleLeftLayout.setOnClickListener(this::onBackClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the index, the highlighted thumbnail, the title and the strip
                // scroll together.
                selectPosition = position;
                pictureAdapter.setSelectedPosition(position);
                setTitleText(String.format("%d/%d", position + 1, mediaList.size()));
                scrollToCenter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pictureAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onBackClick(View view2) {
        VdsAgent.lambdaOnClick(view2);
        finish();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        pictureAdapter.setSelectedPosition(position);
        selectPosition = position;
        // The jump is not animated. When the position differs, the pager reports it through
        // onPageSelected, which also centers the strip.
        viewPager.setCurrentItem(selectPosition, false);
        setTitleText(String.format("%d/%d", position + 1, mediaList.size()));
    }

    // 滚动缩略图列表，使选中项靠近中间
    private void scrollToCenter(){
        // Both values come from the strip's layout manager, so this method only works after
        // setupViews has installed it.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // A negative first position means no thumbnail is laid out yet, so there is nothing to
        // measure.
        if (first < 0) return;
        // When the selected thumbnail is off screen, the strip only jumps to it; no centering
        // happens on that call.
        if (selectPosition < first || selectPosition > last) {
            recyclerView.scrollToPosition(selectPosition);
            return;
        }
        try {
            // The selected item is on screen here, so both getChildAt() calls find a child; the
            // catch only guards against the layout changing in between.
            int leftX = recyclerView.getChildAt(selectPosition - first).getLeft();
            // Example: with first 2, last 6 and selected 5, this reads the left edges of children
            // 3 and 1 and scrolls by half their difference.
            int rightX = recyclerView.getChildAt(last - selectPosition).getLeft();
            recyclerView.scrollBy((leftX - rightX) / 2, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back key first; when it reports that it handled the key, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every video is released whenever the screen leaves the foreground, so playback does not
        // continue behind another screen.
        Jzvd.releaseAllVideos();
    }
}
