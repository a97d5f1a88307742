/*
 * Pairs an order with an array of order status codes to refresh; both are set in the constructor
 * and can be replaced through the setters.
 */
package com.renrafen.jjgj.ui.event;

import com.renrafen.jjgj.net.entity.Order;

public class MyOrderFragemntRefreshEvent {
    public MyOrderFragemntRefreshEvent(Order order, int[] refreshOrderStatusArray) {
        this.order = order;
        this.refreshOrderStatusArray = refreshOrderStatusArray;
    }

    private Order order;
    /**
     * The array is stored and returned by reference, so changes the caller makes after
     * construction show through the getter.
     */
    private int[] refreshOrderStatusArray;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int[] getRefreshOrderStatusArray() {
        return refreshOrderStatusArray;
    }

    public void setRefreshOrderStatusArray(int[] refreshOrderStatusArray) {
        this.refreshOrderStatusArray = refreshOrderStatusArray;
    }
}
