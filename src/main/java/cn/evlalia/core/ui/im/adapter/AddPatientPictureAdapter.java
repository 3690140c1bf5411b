/*
 * Shows a list of picture strings in which the entry equal to "camera" becomes a camera
 * placeholder and every other string is loaded as an image with Glide. The constructor registers a
 * delegate that maps each string to item type 0 or 1 and ties each type to a layout. bindPicture
 * then switches on that view type: picture rows get a delete button that is shown or hidden by
 * entryMode, and taps on the delete and camera icons are routed to the base adapter's child click
 * listener.
 */
package cn.evlalia.core.ui.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.evlalia.core.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class AddPatientPictureAdapter extends BaseQuickAdapter<String,BaseViewHolder>  {

    /**
     * "ENTRY_ADD" shows the delete button and "ENTRY_CHECK" hides it; any other value leaves the
     * button as the recycled view had it, and null throws in bindPicture.
     */
    private String entryMode;

    public AddPatientPictureAdapter(List<String> data, String entryMode) {
        super(data);
        this.entryMode = entryMode;
        setMultiTypeDelegate(new MultiTypeDelegate<String>(){
            @Override
            protected int getItemType(String data){
                return resolveItemType(data);
            }
            protected int resolveItemType(String data){
                int itemType = 0;
                // For example, "camera" gives type 1 (camera layout), while a path or URL gives
                // type 0; TextUtils.equals also gives 0 for a null string.
                if (TextUtils.equals(data,"camera")){
                    itemType = 1;
                }
                return itemType;
            }
        });
        // These type numbers must match the cases in bindPicture.
        getMultiTypeDelegate().registerItemType(0, R.layout.rv_item_add_pic).
                registerItemType(1,R.layout.rv_item_default_camera);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindPicture(helper, item);
    }

    protected void bindPicture(BaseViewHolder helper, String bean) {
        switch (helper.getItemViewType()) {
            case 0://新增模式展示删除按钮，查看模式隐藏
                ImageView ivDelete = helper.getView(R.id.iv_delete);
                if (entryMode.equals("ENTRY_ADD")) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else if (entryMode.equals("ENTRY_CHECK")) {
                    ivDelete.setVisibility(View.GONE);
                }

                ImageView imageView = helper.getView(R.id.iv_picture);
                // The item string itself is the Glide source.
                Glide.with(mContext).load(bean).into(imageView);

                helper.addOnClickListener(R.id.iv_delete);
                break;
            case 1://默认图片
                helper.addOnClickListener(R.id.iv_camera);
                break;
        }
    }
}
