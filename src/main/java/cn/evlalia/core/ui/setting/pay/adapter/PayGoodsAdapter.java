/*
 * Adapter over a service list fixed at construction, with one selection held as a position. The
 * host calls setSelectedPosition when a cell is picked, which redraws every cell. getView colours
 * each cell by whether its position equals selectedPosition, and typeName turns the
 * GoodsDescriptionType into a resource string.
 */
package cn.evlalia.core.ui.setting.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.GoodsDescriptionType;

/**
 * Cells of the services a doctor sells: the kind of service and its price; the picked one shows
 * selected (none while the position is -1).
 */
public class PayGoodsAdapter extends BaseAdapter {

    private final Context context;
    private final List<BindDoctorBean.GoodsDescriptionsBean> goods;
    /**
     * -1 equals no position, so nothing is drawn selected until the host picks one.
     */
    private int selectedPosition = -1;

    public PayGoodsAdapter(Context context, List<BindDoctorBean.GoodsDescriptionsBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    /**
     * No bounds check; any value outside the list also leaves every cell unselected.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public BindDoctorBean.GoodsDescriptionsBean getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_goods, parent, false);
        }
        BindDoctorBean.GoodsDescriptionsBean item = getItem(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_pay_goods_name);
        TextView priceText = (TextView) convertView.findViewById(R.id.tv_pay_goods_price);
        nameText.setText(typeName(item.getType()));
        priceText.setText("￥" + item.getPrice());
        // Both the selected and unselected looks are set on each bind because cells are recycled;
        // with selectedPosition 2, cell 2 gets the blue background and white text and every other
        // cell the outlined background and c_2c2f32 text.
        boolean selected = position == selectedPosition;
        convertView.setSelected(selected);
        convertView.setBackgroundResource(selected ? R.drawable.btn_blue_common_bg_normal_16 : R.drawable.btn_transf_858e99_side_6);
        int textColor = context.getResources().getColor(selected ? R.color.white : R.color.c_2c2f32);
        nameText.setTextColor(textColor);
        priceText.setTextColor(textColor);
        return convertView;
    }

    /**
     * A null type shows an empty name.
     */
    private String typeName(GoodsDescriptionType type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case VIP_YEAR:
                return context.getString(R.string.pay_goods_vip_year);
            case VIP_HALF_YEAR:
                return context.getString(R.string.pay_goods_vip_half_year);
            case VIP_QUARTER:
                return context.getString(R.string.pay_goods_vip_quarter);
            case VIP_MONTH:
                return context.getString(R.string.pay_goods_vip_month);
            case CONSULTATION_12:
                return context.getString(R.string.pay_goods_consultation_12);
            case CONSULTATION_24:
                return context.getString(R.string.pay_goods_consultation_24);
            case VIDEO:
                return context.getString(R.string.pay_goods_video);
            case AUDIO:
                return context.getString(R.string.pay_goods_audio);
            // A type without its own string falls back to toString, which for an enum without an
            // override is the constant's name.
            default:
                return type.toString();
        }
    }
}
