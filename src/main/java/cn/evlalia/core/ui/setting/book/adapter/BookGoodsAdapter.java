/*
 * Shows the goods of one doctor level as option cells with name and price, and holds one selected
 * index. setData puts a new list in place of the old one but leaves selectedPosition as it was, so
 * the same index stays picked in the new list until the caller sets another. showSelected is
 * package-private and static so BookDoctorAdapter can style its cells the same way.
 */
package cn.evlalia.core.ui.setting.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserBookDoctorInfo;

/**
 * Cells of the services (goods) of one doctor level: name and price; the picked one shows
 * selected.
 */
public class BookGoodsAdapter extends BaseAdapter {

    private final Context context;
    private List<UserBookDoctorInfo.GoodsDetailsBean> goodsDetails;
    /**
     * -1 stands for no pick, since it matches no position.
     */
    private int selectedPosition = -1;

    public BookGoodsAdapter(Context context, List<UserBookDoctorInfo.GoodsDetailsBean> goodsDetails) {
        this.context = context;
        this.goodsDetails = goodsDetails;
    }

    public void setData(List<UserBookDoctorInfo.GoodsDetailsBean> goodsDetails) {
        this.goodsDetails = goodsDetails;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no getView or getItem call reaches it.
        return goodsDetails == null ? 0 : goodsDetails.size();
    }

    @Override
    public UserBookDoctorInfo.GoodsDetailsBean getItem(int position) {
        return goodsDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_option, parent, false);
        }
        UserBookDoctorInfo.GoodsDetailsBean goods = getItem(position);
        TextView optionText = (TextView) convertView.findViewById(R.id.tv_book_option);
        // For goods named Visit with price 200 the cell reads "Visit ￥200".
        optionText.setText(goods.getGoodsName() + " ￥" + goods.getPrice());
        showSelected(context, optionText, position == selectedPosition);
        return convertView;
    }

    /** The picked cell is blue with white text, the others outlined. */
    static void showSelected(Context context, TextView optionText, boolean selected) {
        // The selected state is set as well as the colours, so any state-dependent drawable or
        // colour in the layout follows the same pick.
        optionText.setSelected(selected);
        optionText.setBackgroundResource(selected ? R.drawable.btn_blue_common_bg_normal_16 : R.drawable.btn_transf_858e99_side_6);
        optionText.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.c_2c2f32));
    }
}
