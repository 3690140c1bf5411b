package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * The chat list: each message drawn by the row kind MsgViewHolderFactory picks for it.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
    }

    @Override
    protected int getViewType(IMMessage item) {
        return MsgViewHolderFactory.getViewType(item);
    }

    @Override
    protected ItemBinder<IMMessage> createBinder(int viewType) {
        Class<? extends MsgViewHolderBase> holder = MsgViewHolderFactory.getHolder(viewType);
        try {
            return holder.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make the row " + holder.getName(), e);
        }
    }

    /** The index of the message with this uuid, -1 when it is not in the list. */
    public int indexOf(String uuid) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }
}
