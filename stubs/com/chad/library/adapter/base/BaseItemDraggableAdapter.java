// Stand-in for the list-adapter helper library's BaseItemDraggableAdapter (its 2.x line is not served
// by any registry reachable here); written from this app's callers.
package com.chad.library.adapter.base;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * BaseQuickAdapter whose rows can be dragged by one child view (on touch-down, or on long press) to
 * reorder getData().
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper itemTouchHelper;
    private int toggleViewId;
    private boolean dragOnLongPress;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = itemTouchHelper;
        this.toggleViewId = toggleViewId;
        this.dragOnLongPress = dragOnLongPress;
        notifyDataSetChanged();
    }

    public void disableDragItem() {
        itemTouchHelper = null;
    }

    public boolean isItemDraggable() {
        return itemTouchHelper != null;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        super.onBindViewHolder(holder, position);
        View toggle = toggleViewId == 0 ? null : holder.itemView.findViewById(toggleViewId);
        if (toggle != null) {
            toggle.setOnLongClickListener(!dragOnLongPress ? null : v -> startDrag(holder));
            toggle.setOnTouchListener(dragOnLongPress ? null
                    : (v, event) -> event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(holder));
        }
    }

    private boolean startDrag(K holder) {
        if (itemTouchHelper == null) {
            return false;
        }
        itemTouchHelper.startDrag(holder);
        return true;
    }

    /** Moves the item at from to to, shifting the items between. */
    public void onItemDragMoving(int from, int to) {
        getData().add(to, getData().remove(from));
        notifyItemMoved(from, to);
    }
}
