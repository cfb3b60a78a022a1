/*
 * Keeps a set of keyed views and makes select behave like a single-choice group: items whose key
 * matches become selected, and every other selected item is cleared. Selection-changed listeners
 * hear only real flips, while the item-selected listener fires on every match, even one already
 * selected. Each state change is mirrored onto the view's own selected flag.
 */
package com.evdetra.android.j.a;

import android.view.View;

import java.util.HashSet;

/**
 * 同一作用域下的选择管理器
 */
public class SelectionManager {
    private HashSet<SelectionItem> items = new HashSet<>();
    private OnSelectionChangedListener changeListener;
    private OnItemSelectedListener selectListener;

    /**
     * 添加一项
     */
    public void addItem(View view, String key){
        // Each call creates a new item; since SelectionItem keeps identity equality, adding the
        // same key twice gives two entries, and select marks both.
        SelectionItem item = new SelectionItem();
        item.key = key;
        item.view = view;
        item.selected = false;
        items.add(item);
    }

    /**
     * 清理状态
     */
    public void clearItems(){
        // Drops the items without notifying listeners or resetting the views' selected state.
        items.clear();
    }

    /**
     * 选中某一项
     */
    public void select(String key){
        // HashSet order is unspecified, so deselection and selection callbacks may arrive in any
        // order.
        for (SelectionItem item : items){
            // Item keys must be non-null; a null key argument matches nothing and just deselects
            // all items.
            if(item.key.equals(key)){
                // 发送选择变化消息
                if(!item.selected){
                    item.selected = true;
                    if(this.changeListener != null){
                        this.changeListener.onSelectionChanged(true, item.key, item.view);
                    }
                    if(item.view != null){
                        item.view.setSelected(true);
                    }
                }
                // Fires for every match whether or not the item was already selected, so
                // re-selecting the current item still reaches this listener.
                if(this.selectListener != null){
                    this.selectListener.onItemSelected(item.key, item.view);
                }
                if(item.view != null){
                    item.view.setSelected(true);
                }
            }else{
                // Only items that were selected are cleared and reported; unselected ones get no
                // callback.
                if(item.selected){
                    item.selected = false;
                    if(this.changeListener != null){
                        this.changeListener.onSelectionChanged(false, item.key, item.view);
                    }
                    if(item.view != null){
                        item.view.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * 设置选择监听器
     */
    public void setOnSelectListener(OnItemSelectedListener listener){
        this.selectListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
        this.changeListener = listener;
    }

    /**
     * Inner, non-static item record whose equality is object identity.
     */
    public class SelectionItem{
        String key;
        View view;
        boolean selected;
    }
}
