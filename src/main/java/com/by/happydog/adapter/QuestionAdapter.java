/*
 * Fills each row with a Question's title and answer: convert casts the item and bindQuestion
 * writes both texts. The layout must therefore hold txt_question_title and txt_question_answer.
 */
package com.by.happydog.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.by.happydog.bean.Question;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter {
    public QuestionAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindQuestion(helper, (Question) item);
    }

    /**
     * No views are registered for child clicks here, so the rows only display text.
     */
    protected void bindQuestion(BaseViewHolder helper, Question t) {
        helper.setText(R.id.txt_question_title, t.getTitle());
        helper.setText(R.id.txt_question_answer, t.getAnswer());
    }
}
