/*
 * Shows a list of two-digit action codes as rows, each with an icon and a Chinese label. It
 * extends the drag-capable adapter, so the owner can let users reorder the rows. convert casts
 * each item to String, and bindRemoteAction compares it against eight fixed codes.
 */
package com.by.happydog.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;

import com.by.happydog.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RemoteActionAdapter extends BaseItemDraggableAdapter {
    public RemoteActionAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRemoteAction(helper, (String) item);
    }

    /**
     * The checks are separate ifs rather than else-ifs, but since the codes are distinct at most
     * one of them matches. The comparison is on strings, so 08 matches but 8 does not. A code
     * outside 01 to 08 sets nothing, leaving a recycled row's previous content in place.
     */
    protected void bindRemoteAction(BaseViewHolder helper, String action) {
        // Writes the holder's adapter position and the code to the debug log on every bind.
        Log.d("haha", "convert: " + helper.getAdapterPosition() + "  :  " + action);
        // A null item throws NullPointerException at this first equals call.
        if (action.equals("08")) {
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_8);
            helper.setText(R.id.item_action_text, "右转");
        }
        if (action.equals("02")) {
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_2);
            helper.setText(R.id.item_action_text, "起立");
        }
        if (action.equals("01")) {
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_1);
            helper.setText(R.id.item_action_text, "坐下");
        }

        if (action.equals("03")) {
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_3);
            helper.setText(R.id.item_action_text, "趴下");

        }

        if (action.equals("06")) {
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_6);
            helper.setText(R.id.item_action_text, "打滚");

        }
        if (action.equals("05")) {
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_5);
            helper.setText(R.id.item_action_text, "尿尿");

        }
        if (action.equals("07")) {
            helper.setText(R.id.item_action_text, "左转");
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_7);

        }
        if (action.equals("04")) {
            helper.setText(R.id.item_action_text, "倒立");
            helper.setImageResource(R.id.item_action_img, R.drawable.remote_control_popup_god_4);

        }
    }
}
