/*
 * Carries one page of results with public page, limit, list and count fields; only list and count
 * have getters, and toString leaves out count.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class Page<T> {
    public int page;
    public int limit;
    public List<T> list;
    public int count;

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "Page{page=" + page + ", limit=" + limit + ", list=" + list + "}";
    }
}
