/*
 * Supplies ViewPager pages from a relatives list owned by the caller. instantiateItem inflates a
 * fresh page for a position, fills its texts, picks the avatar by relationship, wires edit and
 * delete to the listener with that position and adds the page to the container. destroyItem
 * removes it again. The page view itself is the key object, which isViewFromObject matches by
 * identity.
 */
package cn.evlalia.core.ui.setting.relative;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.utils.ui.ImageLoader;

import java.util.List;

/**
 * One card per relative on the relatives screen: avatar, name, relationship and phone, with an
 * edit and a delete button.
 */
public class RelativePagerAdapter extends PagerAdapter {

    public interface RelativeItemListener {
        void onEditClick(int position);

        void onDeleteClick(int position);
    }

    private final Context context;
    private final List<UserRelativeBean> relatives;
    private final RelativeItemListener listener;

    public RelativePagerAdapter(Context context, List<UserRelativeBean> relatives, RelativeItemListener listener) {
        this.context = context;
        this.relatives = relatives;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return relatives == null ? 0 : relatives.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity is enough.
        return view == object;
    }

    /** Every page is rebuilt on a change, so a deleted relative's card goes away. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.vp_item_my_relative, container, false);
        UserRelativeBean relative = relatives.get(position);
        CircleImageView avatarView = (CircleImageView) page.findViewById(R.id.civ_relative_avatar);
        TextView nameView = (TextView) page.findViewById(R.id.tv_relative_name);
        TextView relationshipView = (TextView) page.findViewById(R.id.tv_relative_relationship);
        TextView phoneView = (TextView) page.findViewById(R.id.tv_relative_phone);
        nameView.setText(relative.getName());
        relationshipView.setText(relationshipText(relative.getRelationship()));
        phoneView.setText(relative.getTel());
        // The relationship's default icon is used when there is no avatar url and is also passed
        // to ImageLoader along with the url.
        int defaultAvatar = defaultAvatar(relative.getRelationship());
        if (TextUtils.isEmpty(relative.getAvatar())) {
            avatarView.setImageResource(defaultAvatar);
        } else {
            ImageLoader.loadImage(context, avatarView, relative.getAvatar(), defaultAvatar);
        }
        page.findViewById(R.id.tv_relative_edit).setOnClickListener(v -> {
            // With a null listener the edit and delete buttons do nothing.
            if (listener != null) {
                listener.onEditClick(position);
            }
        });
        page.findViewById(R.id.tv_relative_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(position);
            }
        });
        // PagerAdapter expects the page to be in the container before instantiateItem returns it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A null relationship shows nothing; unknown codes are shown as they come, so "PARENT"
     * displays as "PARENT".
     */
    private String relationshipText(String relationship) {
        if (relationship == null) {
            return "";
        }
        switch (relationship) {
            case "SPOUSE":
                return context.getString(R.string.user_relative_spouse);
            case "CHILD":
                return context.getString(R.string.user_relative_child);
            case "OTHER":
                return context.getString(R.string.user_relative_other);
            default:
                return relationship;
        }
    }

    /**
     * Needs no context, hence static; anything but SPOUSE or CHILD, null included, gets the
     * "other" icon.
     */
    private static int defaultAvatar(String relationship) {
        if ("SPOUSE".equals(relationship)) {
            return R.drawable.icon_default_spouse;
        } else if ("CHILD".equals(relationship)) {
            return R.drawable.icon_default_children;
        }
        return R.drawable.icon_default_other;
    }
}
