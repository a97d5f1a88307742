/*
 * Fieldless type whose only constructor is empty, so every instance holds the same nothing.
 */
package com.renrafen.jjgj.ui.event;

/**
 * @Decription 刷新我的房源页面fragment
 **/
public class MyPublishHouseFragemntRefreshEvent {
    public MyPublishHouseFragemntRefreshEvent() {
    }
}
