/*
 * Shows a row of picture thumbnails from a list of image strings, drawing a white square frame
 * behind the row whose adapter position equals selectedPosition. Clicks on the picture are passed
 * out through the base adapter's child-click mechanism, so the host can call setSelectedPosition,
 * which redraws every row.
 */
package cn.evlalia.core.ui.medicine.medic_list.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddMedicPictureAdapter extends BaseQuickAdapter {

    /**
     * Starts at 0, so the first picture is framed before any click; a position outside the list
     * frames nothing.
     */
    private int selectedPosition = 0;      // 默认选中的项


    public AddMedicPictureAdapter(List data) {
        super(R.layout.rv_item_add_medic_piture, data);
    }


    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // A full refresh is needed because both the old and the new selected rows change
        // background.
        notifyDataSetChanged();
    }



    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be strings, or the cast throws ClassCastException.
        bindPicture(helper, (String) item);
    }



    protected void bindPicture(BaseViewHolder helper, String item) {
        ImageView pictureIv =  helper.getView(R.id.iv_picture);
        LinearLayout picContainerLl = helper.getView(R.id.ll_pic_container);
        ImageLoader.loadImage(mContext, pictureIv, item);
        helper.addOnClickListener(R.id.iv_picture);

        if (helper.getAdapterPosition() == selectedPosition){
            picContainerLl.setBackgroundResource(R.drawable.bg_picture_square_white);
        }else{
            // Resource 0 clears the background, which a recycled holder may still carry from an
            // earlier selected row.
            picContainerLl.setBackgroundResource(0);
        }
    }

}
