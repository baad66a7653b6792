package com.valbevio.rcdk.adapter;

/**
 * Callback for drag reordering: moves one item between two adapter positions.
 */
public interface TargetItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

}
