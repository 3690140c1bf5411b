/*
 * Shows a full-screen, swipeable preview of picture paths passed in the intent, with a horizontal
 * thumbnail strip and a "current / total" header kept in step with it. initViews reads the extras
 * and builds the thumbnail RecyclerView before the ViewPager, because the pager's pages are built
 * from the same path list. Swiping the pager updates the indicator, the thumbnail selection and
 * the strip's scroll. Tapping a thumbnail moves the pager without animation, and tapping a picture
 * toggles the header, the strip and the window's full-screen state together. start and
 * startAtPosition write the two extras read here.
 */
package cn.evlalia.core.ui.medicine.medic_list.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.medicine.medic_list.adapter.AddMedicPictureAdapter;
import cn.evlalia.core.utils.ui.ImageLoader;

import com.bm.library.PhotoView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 未知药，图片预览
 */

public class PictureBrowseActivity extends BaseActivity2 {

    @BindView(R.id.vp_picture)
    ViewPager vpPicture;
    @BindView(R.id.rv_picture)
    RecyclerView rvPicture;

    private AddMedicPictureAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Zero-based index into picturePaths of the shown picture, shared by the pager, the thumbnail
     * strip and the indicator.
     */
    private int currentPosition = 0;
    private List<String> picturePaths;
    /**
     * Whether the header and strip are showing; it starts true and is flipped on each picture tap.
     */
    private boolean headerVisible = true;

    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.tv_current_picture)
    TextView tvCurrentPicture;
    @BindView(R.id.tv_pic_count)
    TextView tvPicCount;

    @Override
    protected void inflateContent() {
        View view = View.inflate(this, R.layout.activity_unknown_medic_picture, null);
        addView(view);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setTranslucent(this, 255, null);
        hideTitleBar();
        initRecyclerView();
        initViewPager();
    }

    @Override
    protected void initData() {
        restorePosition();
        tvPicCount.setText(String.valueOf(picturePaths.size()));

    }

    @Override
    protected void initListeners() {
        bindItemClicks();
    }

    private void initRecyclerView() {
        // Defaults to 0 when the activity is opened through start, which sets no position.
        currentPosition = getIntent().getIntExtra("pic_current_pos", 0);
        picturePaths = getIntent().getStringArrayListExtra("pic_path_list");

        adapter = new AddMedicPictureAdapter(picturePaths);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPicture.setLayoutManager(layoutManager);
        rvPicture.setAdapter(adapter);
    }

    private void initViewPager() {
        // With no paths, the pager gets no adapter and no page listener.
        if (picturePaths == null || picturePaths.size() == 0) {
            return;
        }

        // One page view per path is inflated up front and kept for the pager's lifetime;
        // ImagePagerAdapter only attaches and detaches these same views.
        List<View> views = new ArrayList<>();
        for (String path : picturePaths) {
            View view = getLayoutInflater().inflate(R.layout.view_pager_picture, null);
            views.add(view);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_vp_picture);
            photoView.enable();

            photoView.setOnClickListener(v -> onPictureClick(v));
            ImageLoader.load(this, photoView, path);
        }
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(views);
        vpPicture.setAdapter(imagePagerAdapter);
        vpPicture.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Makes the strip and indicator follow swipes; for example, selecting page 2 shows
                // "3" and selects the third thumbnail.
                currentPosition = position;
                updatePageIndicator();

                adapter.setSelectedPosition(currentPosition);
                scrollToCurrent();
            }
        });
    }

    private void onPictureClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // The flag is flipped before it is applied, so each tap alternates between showing and
        // hiding the controls.
        headerVisible = !headerVisible;
        setControlsVisible(headerVisible);
    }

    private void setControlsVisible(boolean visible) {
        if (visible) {
            rlHeader.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlHeader, View.VISIBLE);
            rvPicture.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rvPicture, View.VISIBLE);
        } else {
            rlHeader.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlHeader, View.GONE);
            rvPicture.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rvPicture, View.GONE);
        }

        // The status bar is shown whenever the controls are, so both switch together.
        setFullScreen(visible);
    }

    private void setFullScreen(boolean visible) {
        if (visible) {
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            // Clearing FLAG_FULLSCREEN brings the status bar back; the else branch sets the flag
            // to hide it.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attrs);
            StatusBarUtils.setTranslucent(this, 255, null);
        } else {
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);
            StatusBarUtils.setTranslucent(this, 0, null);
        }
    }

    /**
     * Scrolls the strip by half the difference between the left edges of two attached children.
     * Children are indexed relative to the first visible item: with first visible 2, last visible
     * 6 and current 4, both lookups use child 2, so the distance is 0.
     */
    private void scrollToCurrent() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // A value of -1 means nothing is laid out yet, so there are no children to measure.
        if (firstVisibleItemPosition < 0) return;
        // getChildAt returns null for an index outside the attached children, for example when the
        // current item is off screen; the resulting NullPointerException is caught and no scroll
        // happens.
        try {
            int leftItem = rvPicture.getChildAt(currentPosition - firstVisibleItemPosition).getLeft();
            int rightItem = rvPicture.getChildAt(lastVisibleItemPosition - currentPosition).getLeft();
            int dis = (leftItem - rightItem) / 2;
            rvPicture.scrollBy(dis, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void bindItemClicks() {
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            this.adapter.setSelectedPosition(position);
            currentPosition = position;
            // Passing false jumps without animation; because the page changes, onPageSelected
            // still fires and repeats the selection and strip scroll.
            vpPicture.setCurrentItem(currentPosition, false);

            updatePageIndicator();
        });
    }

    /**
     * Applies the starting position from the intent to the indicator, the strip and the pager. The
     * strip scroll is posted 50 ms later because scrollToPosition only takes effect on the
     * RecyclerView's next layout, and before that layout there are no visible children to measure.
     */
    private void restorePosition() {
        updatePageIndicator();
        rvPicture.scrollToPosition(currentPosition);
        vpPicture.setCurrentItem(currentPosition, false);

        new Handler().postDelayed(() -> {
            scrollToCurrent();
        }, 50);
    }

    private void updatePageIndicator() {
        // The indicator is one-based: position 0 displays "1".
        tvCurrentPicture.setText(String.valueOf(currentPosition + 1));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * paths must be an ArrayList at runtime or the cast throws ClassCastException; the preview
     * opens on the first picture.
     */
    public static void start(Context context, List<String> paths) {
        Intent intent = new Intent(context, PictureBrowseActivity.class);
        intent.putStringArrayListExtra("pic_path_list", (ArrayList<String>) paths);
        context.startActivity(intent);
    }

    public static void startAtPosition(Context context, List<String> paths, int position) {
        Intent intent = new Intent(context, PictureBrowseActivity.class);
        intent.putStringArrayListExtra("pic_path_list", (ArrayList<String>) paths);
        intent.putExtra("pic_current_pos", position);
        context.startActivity(intent);
    }

    /**
     * Pages over a fixed list of prebuilt views and uses each view as its own page key, which is
     * why isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private List<View> views;

        ImagePagerAdapter(List<View> viewList) {
            views = viewList;
        }

        @Override
        public int getCount() {
            if (views != null && views.size() > 0) {
                return views.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-instantiate every page on
            // notifyDataSetChanged instead of keeping the pages it has.
            return POSITION_NONE;
        }
    }
}
