package com.valbevio.rcdk.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks fired when an item's drag starts and when it is released; both receive the dragged
 * item's holder.
 */
public interface ItemDragListener {
    /**
     * This method will be called when a item has being on start drag mode.
     *
     * @param holder The holder of the item being dragged.
     */
    void onStartDrags(RecyclerView.ViewHolder holder);


    /**
     * This method will be called when a item has being on stop(release) drag mode.
     *
     * @param holder The holder of the item being dragged.
     */
    void onEndDrags(RecyclerView.ViewHolder holder);

}
