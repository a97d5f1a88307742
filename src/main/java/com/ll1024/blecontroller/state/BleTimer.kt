/*
 * Drives one BLE step through a timed retry loop. Each state method reports the state to BleBase,
 * offers it to the SimpCmdBase hook, and runs its default step unless the hook returns true. ing
 * starts a one-shot timer of timeOut ms, and expiry calls timeOut on the Timer's thread. timeOut
 * counts an attempt and either retries through ing or, once executions reaches executionsMax,
 * calls failure. response, failure and cancel stop the timer and zero the count, while start
 * resets and then begins.
 */
package com.ll1024.blecontroller.state

import android.os.SystemClock
import com.elvishew.xlog.XLog
import com.ll1024.blecontroller.core.BleBase
import com.ll1024.blecontroller.lnterface.SimpCmdBase
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

class BleTimer : Serializable {

    private var bleBase: BleBase? = null

    lateinit var order: BleStateCodeOrder

    var bleCmdBase: SimpCmdBase? = null

    var timeOut: Long = 1000//单位毫秒
    /**
     * Counts attempts that ended in timeout or outage; with executionsMax 10, the tenth such
     * attempt makes isOutOfRange true and ends in failure.
     */
    var executions: Int = 0
    var executionsMax: Int = 10
    var timeOutTimer: Timer? = null


    /**
     * With bleBase null no state is reported, so the unset order is never read and only the timing
     * and counting run.
     */
    constructor(timeOut: Long, executionsMax: Int) {
        this.timeOut = timeOut
        this.executionsMax = executionsMax
    }

    constructor(
        timeOut: Long,
        executionsMax: Int,
        bleBase: BleBase,
        bleStateOrder: BleStateCodeOrder,
        cmdBase: SimpCmdBase = SimpCmdBase(),
    ) {
        this.bleBase = bleBase
        this.order = bleStateOrder
        this.timeOut = timeOut
        this.executionsMax = executionsMax
        this.bleCmdBase = cmdBase
    }

    /**
     * 判断是否超过执行区间
     * @return
     */
    fun isOutOfRange(): Boolean {
        return executions >= executionsMax
    }

    fun timeoutCancel() {
        timeOutTimer?.let {
            it.cancel()
            timeOutTimer = null
        }
    }

    fun reset() {
        timeOutTimer?.let {
            it.cancel()
            timeOutTimer = null
        }
        this.executions = 0
    }

    /**
     * Cancels any pending timer first, so at most one timeout is pending. A new Timer is made each
     * time because a cancelled Timer rejects new tasks.
     */
    fun timingBegins(timeTask: TimerTask) {
        timeoutCancel()
        timeOutTimer = Timer()
        timeOutTimer!!.schedule(timeTask, timeOut)
    }

    fun timeingBegins() {
        XLog.d("")
        timingBegins(object : TimerTask() {
            override fun run() {
                timeOut()
            }
        })
    }

    /**
     * 停止计时，增加一次计数，判断是否超过范围
     */
    fun stepping(): Boolean {
        timeoutCancel()
        // With executionsMax 3, the third call moves executions from 2 to 3 and returns true.
        executions++
        return isOutOfRange()
    }

    /**
     * 初始化并开始
     */
    fun start() {
        reset()
        ing()
    }

    /**
     * 进行中改变状态，开始计时
     */
    fun ing() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.ING)
        }
        // A true hook result skips starting the timer, which leaves the hook to drive the next
        // step.
        if (bleCmdBase != null && bleCmdBase!!.ing()) {
            return
        }

        timeingBegins()

    }

    /**
     * 响应中改变状态，结束计时
     */
    fun response() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.RESPONSE)
        }
        if (bleCmdBase != null && bleCmdBase!!.response()) {
            return
        }


        // Stopping the timer means a reply that arrives in time prevents the timeout retry; the
        // attempt count also returns to zero.
        reset()


    }

    /**
     * 超时了
     */
    fun timeOut() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.TIME_OUT)
        }
        if (bleCmdBase != null && bleCmdBase!!.timeOut()) {
            return
        }


        // Each timeout costs one attempt. A retry re-enters ing, which reports ING again and
        // restarts the timer.
        if (stepping()) {
            failure()
        } else {
            ing()
        }


    }

    /**
     * 完成
     */
    fun finish() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.FINISH)
        }
        // finish and error ignore the hook result and neither stop the timer nor reset the count.
        if (bleCmdBase != null) {
            bleCmdBase!!.finish()
        }

    }

    /**
     * 所有尝试都失败了
     */
    fun failure() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.FAILURE)
        }
        if (bleCmdBase != null && bleCmdBase!!.failure()) {
            return
        }



        reset()
    }


    /**
     * 发生错误
     */
    fun error() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.ERROR)
        }
        if (bleCmdBase != null) {
            bleCmdBase!!.error()
        }



    }

    /**
     * 出错了，请稍后重试
     */
    fun outages() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.OUTAGES)
        }
        if (bleCmdBase != null && bleCmdBase!!.outages()) {
            return
        }


        if (stepping()) {
            failure()
        } else {
            // Blocks the calling thread for 2000 ms before the retry.
            SystemClock.sleep(2000)//延迟后再重试
            ing()
        }

    }

    /**
     * 取消
     */
    fun cancel() {
        if (bleBase != null) {
            bleBase!!.bleChangeState(order, BleStateCodeState.CANCEL)
        }
        if (bleCmdBase != null && bleCmdBase!!.cancel()) {
            return
        }


        // Stops the timer, so no later timeOut fires for this step.
        reset()
    }


}
