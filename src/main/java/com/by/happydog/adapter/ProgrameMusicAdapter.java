/*
 * Shows each ProgrammeMusic item's name in a row and registers that text view for child clicks, so
 * taps reach the owner's child-click listener with the view id action_name.
 */
package com.by.happydog.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.by.happydog.bean.ProgrammeMusic;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ProgrameMusicAdapter extends BaseQuickAdapter {
    public ProgrameMusicAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMusic(helper, (ProgrammeMusic) item);
    }

    protected void bindMusic(BaseViewHolder helper, ProgrammeMusic t) {
        // The item is dereferenced without a check, so a null item throws NullPointerException.
        helper.setText(R.id.action_name, t.getName()).addOnClickListener(R.id.action_name);
    }
}
