/*
 * Fieldless type carrying no data; only its class sets it apart.
 */
package com.renrafen.jjgj.ui.event;

public class TrolleyGoodsNumUpdateEvent {

    public TrolleyGoodsNumUpdateEvent() {
    }
}
