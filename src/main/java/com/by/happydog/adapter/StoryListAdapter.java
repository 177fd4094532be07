/*
 * Lists CategoryListBean items by name and gives each row one of three states: no download icon, a
 * download button, or a looping animation. Which state applies depends on whether a matching mp3
 * exists in public external storage and on the item's idx. initAnimation stores the context and
 * builds the animation. bindCategory skips the animation while animationDrawable is null, so
 * initAnimation must have run once before any downloading row can animate.
 */
package com.by.happydog.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.by.happydog.bean.CategoryListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class StoryListAdapter extends BaseQuickAdapter<CategoryListBean, BaseViewHolder> {

    private Context context;
    private AnimationDrawable animationDrawable;

    public StoryListAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CategoryListBean item) {
        bindCategory(helper, item);
    }

    protected void bindCategory(final BaseViewHolder helper, CategoryListBean t) {
        helper.setText(R.id.item_music_name, t.getName());
        // Apostrophes are removed before the file check, so the name Tom's Song is looked up as
        // happydog/Toms Song.mp3.
        if (isMusicDownloaded(t.getName().replace("'", ""))) {
            helper.setVisible(R.id.item_music_download, false);
        } else {
            helper.setVisible(R.id.item_music_download, true);
            // 10086 marks an item that is currently downloading
            if (t.getIdx() == 10086) {
                if (animationDrawable != null) {
                    // Each downloading row gets its own AnimationDrawable, as a drawable animates
                    // only the one view it is set on.
                    initAnimation(context);
                    helper.setImageDrawable(R.id.item_music_download, animationDrawable);
                    animationDrawable.start();
                }
            } else {
                helper.setImageResource(R.id.item_music_download, R.mipmap.xiazai_btn);
                // Only this branch registers item_music_download for child clicks.
                helper.addOnClickListener(R.id.item_music_download);

            }
        }
    }

    /**
     * Replaces animationDrawable with a new four-frame loop of 200 ms per frame, so one cycle
     * lasts 800 ms. The context is kept so that later binds can rebuild the animation.
     */
    public void initAnimation(Context context) {
        this.context = context;
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(context.getResources().getDrawable(R.mipmap.donghua_1), 200);
        animationDrawable.addFrame(context.getResources().getDrawable(R.mipmap.donghua_2), 200);
        animationDrawable.addFrame(context.getResources().getDrawable(R.mipmap.donghua_3), 200);
        animationDrawable.addFrame(context.getResources().getDrawable(R.mipmap.donghua_4), 200);
        animationDrawable.setOneShot(false);

    }

    /**
     * Returns true only if public external storage holds happydog/name.mp3. Any exception during
     * the lookup counts as not downloaded.
     */
    private boolean isMusicDownloaded(String name) {
        File file = null;
        try {
            file = Environment.getExternalStoragePublicDirectory("happydog/" + name + ".mp3");
            if (file.exists()) {
                return true;
            } else
                return false;

        } catch (Exception e) {

        }
        return false;
    }

}
