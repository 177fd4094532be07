/*
 * Lists group names as text rows, each with a delete icon, and reports taps on the name and on the
 * icon as separate child clicks.
 */
package com.by.happydog.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ActionGroupAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Each data item must be a String, or this cast throws ClassCastException.
        String groupName = (String) o;
        bindGroupItem(baseViewHolder, groupName);
    }

    public ActionGroupAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }


    protected void bindGroupItem(BaseViewHolder baseViewHolder, String groupName) {
        // Both the name and the delete icon are registered as child-click targets, so the
        // adapter's child-click listener can tell them apart by view id.
        baseViewHolder.setText(R.id.action_name, groupName).addOnClickListener(R.id.action_name);
        baseViewHolder.setImageResource(R.id.action_delete, R.mipmap.programming_storage_popup_cancel)
                .addOnClickListener(R.id.action_delete);
    }


}
