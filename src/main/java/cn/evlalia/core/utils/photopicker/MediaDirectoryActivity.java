/*
 * Shows the media folders handed in by the caller as a list and returns the tapped folder's
 * position as the activity result. start packs the folder list into the launching intent. onCreate
 * binds the views, reads that list back, and then builds the title bar and list adapter from it.
 * Tapping a row sets RESULT_OK with the position and closes the screen, while the title bar's
 * right button closes it with no result set.
 */
package cn.evlalia.core.utils.photopicker;

import android.app.Activity;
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
import cn.evlalia.core.utils.photopicker.adapter.MediaDirectoryAdapter;
import cn.evlalia.core.utils.photopicker.entity.MediaFolder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class MediaDirectoryActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTitleView;
    @BindView(R.id.lv_photo_directories)
    ListView mLvPhotoDirectories;

    private ArrayList<MediaFolder> folderList;

    private MediaDirectoryAdapter directoryAdapter;
    private Unbinder unbinder;

    /**
     * The extra key must match the one loadFolderList reads. The result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, ArrayList<MediaFolder> folderList, int requestCode) {
        Intent intent = new Intent(activity, MediaDirectoryActivity.class);
        intent.putExtra("MEDIA_FOLDER_LIST", folderList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodirectory);
        // Binding must come before initViews, which touches the bound title and list views.
        // loadFolderList also runs before initViews because the adapter is built from folderList.
        unbinder = ButterKnife.bind(this);
        loadFolderList();
        initViews();
    }

    private void loadFolderList() {
        Intent intent = getIntent();
        folderList = intent.getParcelableArrayListExtra("MEDIA_FOLDER_LIST");
    }

    /**
     * 初始化view
     */
    private void initViews() {
        mTitleView.setTitle(getString(R.string.user_photo_album));
        mTitleView.hideLeftButton();
        mTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Finishing without setResult leaves the result as RESULT_CANCELED, which the
                // picker's onActivityResult ignores.
                finish();
            }
        });
        TextView rightTextView = mTitleView.getRightTextView();
        rightTextView.setText(getString(R.string.cancel));
        rightTextView.setTextColor(getResources().getColor(R.color.primary_text_gray_66));

        directoryAdapter = new MediaDirectoryAdapter(folderList);
        mLvPhotoDirectories.setAdapter(directoryAdapter);
        mLvPhotoDirectories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                // The position indexes the same list that was passed in, so the caller can map it
                // back to a folder; for example, tapping the third row returns 2.
                intent.putExtra("MEDIA_SELECT_POSITION", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields that ButterKnife.bind set in onCreate.
        unbinder.unbind();
        super.onDestroy();
    }
}
