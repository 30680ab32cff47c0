/*
 * DiffUtil callback over two list snapshots. Any two elements of the same runtime class count as
 * the same item, and their contents count as equal when their toString results match. Null
 * elements would throw in both checks.
 */
package com.galnera.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * 按类型比较条目，按 toString 比较内容
 */

public class ListDiffCallback<T> extends DiffUtil.Callback {


    List<T> oldList;
    List<T> newList;

    public ListDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Because any same-class pair matches, a list of one element type is diffed position by
        // position as content changes rather than as moves.
        return oldList.get(oldItemPosition).getClass() == newList.get(newItemPosition).getClass();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T o1 = oldList.get(oldItemPosition);
        T o2 = newList.get(newItemPosition);

        // Items whose toString omits a changed field are reported unchanged and are not rebound.
        return o1.toString().equals(o2.toString());
    }
}
