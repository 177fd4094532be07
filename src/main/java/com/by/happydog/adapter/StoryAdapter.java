/*
 * Shows one cover image per StoryCategory, chosen from six drawables by the category's numeric id.
 * No text is set and no views are registered for clicks.
 */
package com.by.happydog.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.by.happydog.bean.StoryCategory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StoryAdapter extends BaseQuickAdapter {
    public StoryAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindStoryImage(helper, (StoryCategory) item);
    }

    protected void bindStoryImage(BaseViewHolder helper, StoryCategory t) {
        // Ids 1 to 6 pick the images in the order below; for example, id 3 gives
        // online_music_dinosaur. Any other id leaves story_img as it was, which on a recycled row
        // is another category's cover. A null item throws at getId.
        switch (t.getId()) {
            case 1:
                helper.setImageResource(R.id.story_img, R.drawable.online_music_body);
                break;
            case 2:
                helper.setImageResource(R.id.story_img, R.drawable.online_music_sky);
                break;
            case 3:
                helper.setImageResource(R.id.story_img, R.drawable.online_music_dinosaur);
                break;
            case 4:
                helper.setImageResource(R.id.story_img, R.drawable.online_music_animal);
                break;
            case 5:
                helper.setImageResource(R.id.story_img, R.drawable.online_music_sinology);
                break;
            case 6:
                helper.setImageResource(R.id.story_img, R.drawable.online_music_encyclopedias);
                break;
        }
    }
}
