/*
 * Wraps any value with a selection flag and an optional child list, and offers static helpers that
 * turn raw lists into wrapper lists. The helpers use raw types, so element types are not checked.
 * toList and toListWithChildren always return a new list, which is empty for null input.
 * toListWithChildren nests only one level: the adapter's children are wrapped by toList, so they
 * get no children of their own.
 */
package com.renrafen.jjgj.ui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 带标记的Item, 实现选中效果
 */

public class SelectedItem<T> implements Serializable {

    private T data;
    private boolean selectedFlag;
    /**
     * Null unless toListWithChildren found children or setChildren was called.
     */
    private List<SelectedItem> children;

    /**
     * Marks only the first wrapper as selected; for input [a, b, c] it returns three items with
     * only a selected, and a null or empty input gives an empty list.
     */
    public static List toListWithDefaultSelected(List data){
        List<SelectedItem> selectedItems = toList(data);
        if (selectedItems != null && selectedItems.size() > 0){
            selectedItems.get(0).selectedFlag = true;
        }
        return selectedItems;
    }

    public static List toList(List data){
        List newData = new ArrayList();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Object o = data.get(i);
                SelectedItem item = new SelectedItem();
                item.data = o;
                newData.add(item);
            }
        }
        return newData;
    }
    /**
     * A null adapter, or a null result from it, leaves that item's children null.
     */
    public static List toListWithChildren(List data, ChildrenAdapter childrenAdapter){
        List newData = new ArrayList();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Object o = data.get(i);
                SelectedItem item = new SelectedItem();
                item.data = o;
                if (childrenAdapter != null){
                    List childrenList = childrenAdapter.getChildrenList(o);
                    if (childrenList != null){
                        item.children = toList(childrenList);
                    }
                }
                newData.add(item);
            }
        }
        return newData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public List<SelectedItem> getChildren() {
        return children;
    }

    public void setChildren(List<SelectedItem> children) {
        this.children = children;
    }

    /**
     * Returns the raw children for one parent value.
     */
    public interface ChildrenAdapter{
        List getChildrenList(Object o);
    }
}
