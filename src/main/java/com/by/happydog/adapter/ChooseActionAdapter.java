/*
 * Turns a list of Integer action ids into rows with an icon and a Chinese label through the
 * BaseQuickAdapter bind cycle. convert casts each item and hands it to bindAction. bindAction
 * reads the application-wide playing flag once, then looks the id up in one of two parallel switch
 * tables, one for each flag value. Both tables map the same ids to the same labels and differ only
 * in icon resource and text colour, so an id added or relabelled in one table must be mirrored in
 * the other.
 */
package com.by.happydog.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.by.happydog.R;
import com.by.happydog.activity.BaseApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Binds an action id to an icon and label; the icon set and text colour depend on whether a
 * programme is playing when the row is drawn.
 */
public class ChooseActionAdapter extends BaseQuickAdapter {
    /**
     * The layout passed here must contain views with the ids item_action_img and item_action_text,
     * because every handled id writes to both.
     */
    public ChooseActionAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Integer, or this cast throws ClassCastException. A null item passes the
        // cast but then fails when bindAction's switch unboxes it.
        bindAction(helper, (Integer) item);
    }

    /**
     * Only writes to the two row views and keeps no state of its own, so for a given playing flag
     * the same id always produces the same icon, label and colour.
     */
    protected void bindAction(BaseViewHolder helper, Integer t) {
        // Read on every bind, so rows only change appearance when the adapter is notified after
        // playback starts or stops.
        boolean programmePlaying = BaseApplication.getInstance().isProgrammePlaying();

        // While playing, the dark mipmap icons with black text are used.
        if (programmePlaying) {
            // Ids 1 to 14 and 16 are handled. Any other value, such as 15, 0 or a negative number,
            // matches no case, so the row's image and text are left untouched and a recycled row
            // keeps showing the previous item's action.
            switch (t) {
                // For example, id 1 while playing gives the sit_dark mipmap and the label 坐下 in
                // black. The same id when idle gives the btn_programe_sit drawable in yellow.
                case 1:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_sit_dark);
                    // setText returns the same helper, which lets setTextColor be chained on for
                    // the same view id.
                    helper.setText(R.id.item_action_text, "坐下").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 2:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_up_dark);
                    helper.setText(R.id.item_action_text, "站立").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 3:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_roll_dark);
                    helper.setText(R.id.item_action_text, "打滚").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 4:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_get_dark);
                    helper.setText(R.id.item_action_text, "趴下").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 5:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_turn_left_dark);
                    helper.setText(R.id.item_action_text, "左转").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 6:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_turn_right_dark);
                    helper.setText(R.id.item_action_text, "右转").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 7:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_handstand_dark);
                    helper.setText(R.id.item_action_text, "倒立").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 8:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_doutun_dark);
                    helper.setText(R.id.item_action_text, "抖臀").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 9:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_pigu_dark);
                    helper.setText(R.id.item_action_text, "摇尾巴").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 10:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_crawl_dark);
                    helper.setText(R.id.item_action_text, "向前").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 11:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_left_front_dark);
                    helper.setText(R.id.item_action_text, "左前腿").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 12:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_right_front_dark);
                    helper.setText(R.id.item_action_text, "右前腿").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 13:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_left_after_dark);
                    helper.setText(R.id.item_action_text, "左后腿").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                case 14:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_right_after_dark);
                    helper.setText(R.id.item_action_text, "右后腿").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
                // This table only decides how an id looks; which ids appear comes from the list
                // given to the adapter. An id put in that list without a case here renders with
                // stale or empty views.
                case 16:
                    helper.setImageResource(R.id.item_action_img, R.mipmap.programming_antion_huabu_dark);
                    helper.setText(R.id.item_action_text, "滑步").setTextColor(R.id.item_action_text, Color.BLACK);
                    break;
            }
        } else {
            // When idle, icons come from drawable resources instead of mipmaps, and the label is
            // drawn in a fixed yellow instead of black.
            switch (t) {
                case 1:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_sit);
                    // Color.rgb builds an opaque colour from red 0xff, green 0xf0 and blue 0x00,
                    // giving the ARGB int 0xFFFFF000. The value is rebuilt in every case of this
                    // branch, so a colour change has to be made in all fifteen cases.
                    helper.setText(R.id.item_action_text, "坐下").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 2:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_up);
                    helper.setText(R.id.item_action_text, "站立").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 3:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_roll);
                    helper.setText(R.id.item_action_text, "打滚").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 4:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_get);
                    helper.setText(R.id.item_action_text, "趴下").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 5:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_turn_left);
                    helper.setText(R.id.item_action_text, "左转").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 6:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_turn_right);
                    helper.setText(R.id.item_action_text, "右转").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 7:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_handstand);
                    helper.setText(R.id.item_action_text, "倒立").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 8:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_doutun);
                    helper.setText(R.id.item_action_text, "抖臀").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 9:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_pigu);
                    helper.setText(R.id.item_action_text, "摇尾巴").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 10:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_front);
                    helper.setText(R.id.item_action_text, "向前").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 11:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_left_front);
                    helper.setText(R.id.item_action_text, "左前腿").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 12:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_right_front);
                    helper.setText(R.id.item_action_text, "右前腿").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 13:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_left_after);
                    helper.setText(R.id.item_action_text, "左后腿").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                case 14:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_right_after);
                    helper.setText(R.id.item_action_text, "右后腿").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
                // Mirrors case 16 of the playing table. Because both tables hold exactly the same
                // fifteen ids, flipping the flag and rebinding never leaves a row showing an icon
                // from the other table.
                case 16:
                    helper.setImageResource(R.id.item_action_img, R.drawable.btn_programe_huabu);
                    helper.setText(R.id.item_action_text, "滑步").setTextColor(R.id.item_action_text, Color.rgb(0xff, 0xf0, 0x00));
                    break;
            }
        }
    }
}
