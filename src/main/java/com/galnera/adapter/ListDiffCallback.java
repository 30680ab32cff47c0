package com.galnera.adapter;

import android.support.v7.c.c_2;

import java.util.List;

/**
 * 按类型比较条目，按 toString 比较内容
 */

public class ListDiffCallback<T> extends c_2.a_2 {


    /**
     * Item identity is decided by runtime class only, so any two items of the same class count as
     * the same item; content equality then rests on toString of each item.
     */
    List<T> oldList;
    List<T> newList;

    public ListDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int a() {
        return oldList.size();
    }

    @Override
    public int b() {
        return newList.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getClass() == newList.get(newItemPosition).getClass();
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        T o1 = oldList.get(oldItemPosition);
        T o2 = newList.get(newItemPosition);

        // Throws if either item is null; two items whose toString matches are treated as unchanged
        // even if other fields differ.
        return o1.toString().equals(o2.toString());
    }
}
