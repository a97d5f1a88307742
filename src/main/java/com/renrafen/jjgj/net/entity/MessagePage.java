/*
 * Paging wrapper like HouseResourcePage, but its list holds MessageItem entries from the ui.entity
 * package.
 */
package com.renrafen.jjgj.net.entity;

import com.renrafen.jjgj.ui.entity.MessageItem;

import java.util.List;

public class MessagePage {
    public Integer currPage;
    public List<MessageItem> list;
    public Integer pageSize;
    public Integer totalCount;
    public Integer totalPage;
}
