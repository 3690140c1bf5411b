/*
 * Lists photos of an unrecognized medicine plus an add-photo tile, using a multi-type delegate. An
 * item equal to the string "camera" gets the camera tile layout, and any other string is loaded as
 * an image with a delete button. The host owns the list and where the "camera" entry sits. This
 * adapter only reports child clicks on the camera, delete and picture views.
 */
package cn.evlalia.core.ui.medicine.medic_list.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class AddUnknownMedicPictureAdapter extends BaseQuickAdapter {

    public AddUnknownMedicPictureAdapter(List data) {
        // No layout is passed here; the layouts come from the delegate registered below, which has
        // to be in place before rows bind.
        super(data);


        // 0: picture item, 1: camera (add) item
        setMultiTypeDelegate(new MultiTypeDelegate<String>() {
            @Override
            protected int getItemType(String o) {
                return resolveItemType(o);
            }
            protected int resolveItemType(String o){
                // TextUtils.equals accepts null, so a null item gets type 0 and goes to image
                // loading.
                if (TextUtils.equals(o,"camera")){
                    return 1;
                }else{
                    return 0;
                }
            }
        });

        getMultiTypeDelegate().registerItemType(0, R.layout.rv_item_add_unknown_medic_piture)
                .registerItemType(1, R.layout.rv_item_add_unknown_medic_picture_default);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        renderItem(helper, (String) item);
    }


    protected void renderItem(BaseViewHolder helper, String item){
        // The type comes from the holder, so it always matches the layout inflated for this row;
        // any other type is left unbound.
        switch (helper.getItemViewType()){
            case 1:{
                // The camera tile has no image to load, so only its click is wired.
                helper.addOnClickListener(R.id.iv_camera);
            }break;
            case 0:{
                ImageView imageView = helper.getView(R.id.iv_picture);
                ImageLoader.loadImage(mContext, imageView, item);
                helper.addOnClickListener(R.id.iv_delete);
                helper.addOnClickListener(R.id.iv_picture);
            }break;
            default:
                break;
        }

    }


}
