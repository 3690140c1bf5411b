package cn.evlalia.core.utils.photopicker.listener;

import cn.evlalia.core.utils.photopicker.entity.ImageItem;

/**
 * Asked before a photo's check changes, with the count of checked photos it would leave; false
 * keeps the check as it was.
 */
public interface ItemCheckListener {
    boolean onItemCheck(int position, ImageItem imageItem, int selectedItemCount);
}
