/*
 * Fieldless type; its empty public constructor sets no state.
 */
package com.renrafen.jjgj.ui.event;

/**
 * @Decription 用户信息刷新
 **/
public class UserInfoRefreshEvent {

    public UserInfoRefreshEvent() {
    }
}
