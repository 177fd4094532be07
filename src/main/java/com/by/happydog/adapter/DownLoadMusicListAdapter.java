/*
 * Lists music File items by name, each with a delete icon. Both the name and the icon are
 * registered for child clicks, so the owner can tell the two apart by view id.
 */
package com.by.happydog.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class DownLoadMusicListAdapter extends BaseQuickAdapter {
    public DownLoadMusicListAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMusicFile(helper, (File) item);
    }

    protected void bindMusicFile(BaseViewHolder helper, File file) {
        if (file != null) {
            String name = file.getName();
            // Drops the last four characters as the extension, so song.mp3 shows as song. A name
            // shorter than four characters throws StringIndexOutOfBoundsException.
            helper.setText(R.id.music_name, name.substring(0, name.length() - 4)).addOnClickListener(R.id.music_name);
            helper.setImageResource(R.id.music_delete, R.mipmap.programming_storage_popup_cancel).addOnClickListener(R.id.music_delete);
        }
    }
}
