/*
 * Two-level selectable item: a parent value wrapped in a SelectedItem plus an optional list of
 * child SelectedItems. toList is an instance method that builds new items from a raw list and
 * casts each element without a check, so element types are not verified here.
 */
package com.renrafen.jjgj.ui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多种类别选择的Item，有二级
 */

public class MultiplyTypeSelectedItem<T,C> implements Serializable {

    /**
     * Parent wrapper; toList leaves its flag false.
     */
    public SelectedItem<T> data;

    public boolean selectedFlag;

    public List<SelectedItem<C>> children;


    /**
     * Children stay null, not empty, when the adapter is null or returns null; every flag starts
     * false.
     */
    public List<MultiplyTypeSelectedItem<T,C>> toList(List list, ChildrenAdapter childrenAdapter){
        List<MultiplyTypeSelectedItem<T,C>> datas = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                T t = (T) list.get(i);
                MultiplyTypeSelectedItem<T,C> item = new MultiplyTypeSelectedItem<>();
                SelectedItem<T > parentitem = new SelectedItem<>();
                parentitem.setData(t);
                item.data = parentitem;
                if (childrenAdapter != null) {
                    List childrenList = childrenAdapter.getChildrenList(t);
                    if (childrenList != null) {
                        item.children = toChildrenList(childrenList);
                    }
                }
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * A null input gives an empty list; each child starts unselected.
     */
    private List<SelectedItem<C>> toChildrenList(List childrenList){
        List<SelectedItem<C>> datas = new ArrayList<>();
        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                C t = (C) childrenList.get(i);
                SelectedItem<C> item = new SelectedItem<>();
                item.setData(t);
                datas.add(item);
            }
        }
        return datas;
    }



    /**
     * Supplies the raw child list for one parent value; returning null leaves that parent without
     * children.
     */
    public interface ChildrenAdapter<T,C> {

        /**
         * 根据父亲节点的data的值，生成子项目
         * @param parentData
         * @return
         */
        List getChildrenList(T parentData);
    }

}
