/*
 * Shows the media currently held by MediaSelectionManager in a swipeable pager, starting at the
 * position passed to start(), and lets the user toggle each item's selection with a checkbox view.
 * initData copies the selection into photos once, so the pager keeps every item even after it is
 * deselected, while updateSelectState asks the manager for the live state each time. setupViews
 * needs viewPager from initView and the filled list from initData. Confirming returns RESULT_OK
 * with a flag telling whether the selection size changed.
 */
package cn.evlalia.core.utils.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.photopicker.adapter.MediaPreviewAdapter;
import cn.evlalia.core.utils.photopicker.media.MediaItem;
import cn.evlalia.core.utils.photopicker.manager.MediaSelectionManager;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaPreActivity extends BaseActivity2 {

    private MediaPreviewAdapter adapter;

    /**
     * Snapshot taken once in initData; later toggles change the manager, not this list.
     */
    private List<MediaItem> photos = new ArrayList<>();//所有图片集合
    private int selectedPosition = 0;//显示的图片位置
    private ViewPager viewPager;

    /**
     * Opens the preview for a result; position is the zero-based index of the first page shown,
     * read back in initData.
     */
    public static void start(Activity activity,int position,int requestCode){
        Intent intent = new Intent(activity,MediaPreActivity.class);
        intent.putExtra("MEDIA_SELECT_POSITION", position);
        activity.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void initView() {
        View mainView = View.inflate(this,R.layout.activity_media_pre,null);
        addView(mainView);
        viewPager=findViewById(R.id.vp_main_view);
    }

    @Override
    protected void initData() {
        // Falls back to 0 when no position extra is given; the title is one-based, so position 2
        // of 5 items shows "3/5".
        selectedPosition = getIntent().getIntExtra("MEDIA_SELECT_POSITION", 0);
        photos.addAll(MediaSelectionManager.getInstance().getSelectedMedia());
        setPageTitle(String.format("%d/%d", selectedPosition + 1, photos.size()));
    }

    @Override
    protected void setupViews() {
        hideButton(headerButton);
        selectView.setImageResource(R.drawable.selector_photopicker_checkbox_bg);

        adapter=new MediaPreviewAdapter(this,photos);

        viewPager.setAdapter(adapter);
        // The limit equals the item count, so every page is kept once it has been created instead
        // of being rebuilt on swipe.
        viewPager.setOffscreenPageLimit(photos.size());
        viewPager.setCurrentItem(selectedPosition);
        // photos.get needs selectedPosition inside the list, so the selection must hold at least
        // that many items when the screen opens.
        updateSelectState(photos.get(selectedPosition));
    }

    @Override
    protected void bindListeners() {
        confirmButton.setOnClickListener(this::onConfirmClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageTitle(String.format("%d/%d", position + 1, photos.size()));
                updateSelectState(photos.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectView.setOnClickListener(this::onSelectClick);
    }

    private void onConfirmClick(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        // Compares the snapshot size with the live selection size: with 4 previewed items and one
        // deselected, 4 != 3 gives true; deselecting and reselecting the same item returns to 4
        // and gives false.
        intent.putExtra("IS_UPDATE_DATA", photos.size() != MediaSelectionManager.getInstance().getSelectedMedia().size());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onSelectClick(View v) {
        VdsAgent.lambdaOnClick(v);
        int position = viewPager.getCurrentItem();
        // A false return from toggleSelect is reported to the user as going over the manager's max
        // count, and the checkbox is left unchanged.
        if (MediaSelectionManager.getInstance().toggleSelect(photos.get(position))) {
            // 刷新状态
            updateSelectState(photos.get(position));
        } else {
            ToastUtils2.show(context, getString(R.string.user_photo_over_max_count,
                    MediaSelectionManager.getInstance().getMaxCount()));
        }
    }

    private void updateSelectState(MediaItem media) {
        if (MediaSelectionManager.getInstance().isSelected(media)) {
            selectView.setSelected(true);
        } else {
            selectView.setSelected(false);
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
