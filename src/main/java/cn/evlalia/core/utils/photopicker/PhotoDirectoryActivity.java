/*
 * Lists the photo folders reported by MediaLoader and returns the index of the tapped folder to
 * the caller. loadDirectories appends into the directories list, and initViews hands that same
 * list instance to the adapter. Tapping a row finishes with RESULT_OK and the position under
 * "key_selected_directory"; the right title button finishes without setting a result. Views are
 * bound in onCreate and unbound in onDestroy.
 */
package cn.evlalia.core.utils.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.photopicker.adapter.PhotoDirectoryAdapter;
import cn.evlalia.core.utils.photopicker.entity.ImageFolder;
import cn.evlalia.core.utils.photopicker.utils.MediaLoader;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectoryActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTitleView;
    @BindView(R.id.lv_photo_directories)
    ListView mLvPhotoDirectories;

    private Unbinder unbinder;
    private PhotoDirectoryAdapter directoryAdapter;
    // 用于呈现相册数据
    private ArrayList<ImageFolder> directories = new ArrayList<ImageFolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodirectory);
        unbinder = ButterKnife.bind(this);

        // Loading is started before initViews, and both work on the one shared list.
        loadDirectories();
        initViews();
    }

    /** 加载图片文件夹信息，呈现到页面上 */
    private void loadDirectories() {
        MediaLoader.loadPhotoDirectories(this, new Bundle(), new MediaLoader.LoadCallback() {
            @Override
            public void onDirectoriesLoaded(List<ImageFolder> dirs) {
                // Appends, so a second callback would add its folders after the earlier ones
                // rather than replace them.
                directories.addAll(dirs);
            }
        });
    }

    /** 初始化页面 */
    private void initViews() {
        // 设置标题
        mTitleView.setTitle(getString(R.string.user_photo_album));
        // With the left button hidden, the right "cancel" text, a row tap or back are the ways
        // out.
        mTitleView.hideLeftButton();
        mTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        TextView rightTextView = mTitleView.getRightTextView();
        rightTextView.setText(getString(R.string.cancel));
        rightTextView.setTextColor(getResources().getColor(R.color.primary_text_gray_66));

        directoryAdapter = new PhotoDirectoryAdapter(Glide.with(this), directories);
        mLvPhotoDirectories.setAdapter(directoryAdapter);
        mLvPhotoDirectories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                // Only the row index is returned, not the folder; the caller maps it back to its
                // own folder list.
                intent.putExtra("key_selected_directory", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

}
