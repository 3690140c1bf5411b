package com.netease.nim.uikit.business.session.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;

import java.util.List;

/**
 * The pictures of a doctor's notice, as a grid of thumbnails; a tap on one is a child click of the
 * picture (R.id.iv_custom_image).
 */
public class DoctorCustomImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DoctorCustomImageAdapter(List<String> data) {
        super(R.layout.nim_item_doctor_custom_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        ImageView imageView = helper.getView(R.id.iv_custom_image);
        Glide.with(mContext).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.nim_image_default).centerCrop())
                .into(imageView);
        helper.addOnClickListener(R.id.iv_custom_image);
    }
}
