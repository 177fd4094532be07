/*
 * Shows a fixed list of six story categories in a three-column grid. Tapping one records its name
 * and id on the BaseApplication instance and opens MusicActivity, while the return icon closes the
 * screen.
 */
package com.by.happydog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.happydog.R;
import com.by.happydog.adapter.StoryAdapter;
import com.by.happydog.bean.StoryCategory;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener {


    /**
     * Left package-private because the generated binding in the same package assigns these fields
     * directly.
     */
    @BindView(R.id.music_return)
    ImageView musicReturn;
    @BindView(R.id.music_recycler_view)
    RecyclerView musicRecyclerView;
    private List<StoryCategory> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks these views up. The
        // categories must also exist before initRecycler hands the list to the adapter.
        setContentView(R.layout.activity_music_category);
        ButterKnife.bind(this);
        initCategories();
        initRecycler();
    }

    private void initCategories() {
        categories = new ArrayList<>();
        categories.add(new StoryCategory(1, "经典故事"));
        categories.add(new StoryCategory(2, "中文儿歌"));
        categories.add(new StoryCategory(3, "外文儿歌"));
        categories.add(new StoryCategory(4, "习惯性格"));
        categories.add(new StoryCategory(5, "国学"));
        categories.add(new StoryCategory(6, "百科"));
    }

    private void initRecycler() {
        // With three columns, the six categories fill two rows.
        musicRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        StoryAdapter adapter = new StoryAdapter(R.layout.item_story, categories);
        musicRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes categories directly, which works because the adapter was given this
        // same list. For example, tapping the first cell of the second row (position 3) stores id
        // 4.
        if (categories != null) {
            StoryCategory storyCategory = categories.get(position);
            String name = storyCategory.getName();
            BaseApplication.getInstance().setCategoryName(name);
            int categoryId = storyCategory.getId();
            BaseApplication.getInstance().setCategoryId(categoryId);
            //进入列表
            Intent intent = new Intent(MusicCategoryActivity.this, MusicActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.music_return)
    public void onClick() {
        finish();
    }
}
