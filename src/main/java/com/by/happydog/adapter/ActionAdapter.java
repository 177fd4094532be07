/*
 * Shows each ActionInfo in a draggable list as an icon picked from its index and its acted flag.
 * convert passes every bound row to setActionImage, which sets the dark mipmap variant when the
 * action is marked acted and the drawable button variant otherwise. Indexes 1 to 14 and 16 have
 * images. Index 15 and any other value hit the default case and leave the row's image unchanged.
 */
package com.by.happydog.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.by.happydog.bean.ActionInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The draggable base class lets rows be reordered. The icon depends only on the item's stored
 * index, not on where the row sits in the list.
 */
public class ActionAdapter extends BaseItemDraggableAdapter<ActionInfo, BaseViewHolder> {

    /**
     * Called for each row as it is bound. It only sets the icon and adds no click targets.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, ActionInfo actionInfo) {
        setActionImage(baseViewHolder, actionInfo);
    }

    /**
     * The item layout must contain a view with id item_action_img, the only view this adapter
     * writes to.
     */
    public ActionAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }


    /**
     * Kept protected and separate from convert so a subclass can change the icon mapping without
     * rebinding logic.
     */
    protected void setActionImage(BaseViewHolder baseViewHolder, ActionInfo actionInfo) {
        // Despite the name, this is the action's own index from ActionInfo, not the row position,
        // so dragging a row never changes its icon.
        int position = actionInfo.getIndex();
        // Acted and non-acted tables do not mirror each other exactly: 10 maps to crawl versus
        // front.
        if (actionInfo.getIsActed()) {
            // Acted branch: images come from mipmap resources with the dark suffix. For example,
            // index 1 acted gives programming_antion_sit_dark.
            switch (position) {
                case 1:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_sit_dark);
                    break;
                case 2:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_up_dark);
                    break;
                case 3:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_roll_dark);
                    break;
                case 4:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_get_dark);
                    break;
                case 5:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_turn_left_dark);
                    break;
                case 6:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_turn_right_dark);
                    break;
                case 7:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_handstand_dark);
                    break;
                case 8:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_doutun_dark);
                    break;
                case 9:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_pigu_dark);
                    break;
                case 10:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_crawl_dark);
                    break;
                case 11:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_left_front_dark);
                    break;
                case 12:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_right_front_dark);
                    break;
                case 13:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_left_after_dark);
                    break;
                case 14:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_right_after_dark);
                    break;
                // Case 15 is skipped in both tables, so index 15 falls to default and sets no
                // image.
                case 16:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_huabu_dark);
                    break;
                // Unmatched indexes do nothing. The ImageView keeps whatever image it last showed.
                default:
                    break;
            }
        } else {
            // Non-acted branch: images come from drawable resources. For example, index 1 gives
            // btn_programe_sit and index 10 gives btn_programe_front.
            switch (position) {
                case 1:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_sit);
                    break;
                case 2:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_up);
                    break;
                case 3:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_roll);
                    break;
                case 4:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_get);
                    break;
                case 5:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_turn_left);
                    break;
                case 6:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_turn_right);
                    break;
                case 7:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_handstand);
                    break;
                case 8:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_doutun);
                    break;
                case 9:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_pigu);
                    break;
                case 10:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_front);
                    break;
                case 11:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_left_front);
                    break;
                case 12:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_right_front);
                    break;
                case 13:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_left_after);
                    break;
                case 14:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_right_after);
                    break;
                case 16:
                    baseViewHolder.setImageResource(R.id.item_action_img, R.drawable.btn_programe_huabu);
                    break;
                // As in the acted table, an unmatched index leaves the image as it was.
                default:
                    break;
            }
        }
    }
}
