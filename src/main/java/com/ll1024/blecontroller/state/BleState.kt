/*
 * Mutable pair of a step (order) and its progress (state).
 */
package com.ll1024.blecontroller.state

/**
 *
 * 连接状态
 *
 */
class BleState {
    lateinit var order: BleStateCodeOrder
    lateinit var state: BleStateCodeState

    constructor(order: BleStateCodeOrder, state: BleStateCodeState) {
        this.order = order
        this.state = state
    }

    /**
     * Leaves both lateinit fields unset; reading either, including through toString, throws until
     * both are assigned.
     */
    constructor()

    /**
     * Copies the two enum values, so later reassignment on the source leaves this copy unchanged.
     */
    constructor(bleState: BleState) {
        this.order = bleState.order
        this.state = bleState.state
    }

    override fun toString(): String {
        return "BleState{" + "order=" + order + ", state=" + state + '}'.toString()
    }

    companion object {
        fun newConnectError(): BleState {
            return BleState(BleStateCodeOrder.CS_BLE_CONNECT, BleStateCodeState.ERROR)
        }
    }
}
