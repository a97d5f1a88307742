/*
 * Adapts all eight BleCmdBase hooks into one object whose methods forward to optional per-state
 * delegates, so a caller sets only the delegates it needs. BleTimer calls these methods as the
 * step's state changes. Each method returns its delegate's result, or false when that delegate is
 * null, and BleTimer reads false as not handled and runs its own default step.
 */
package com.ll1024.blecontroller.lnterface

open class SimpCmdBase : BleCmdBase, BleCmdBase.Ing, BleCmdBase.Response, BleCmdBase.TimeOut, BleCmdBase.Finish,
    BleCmdBase.Failure, BleCmdBase.Error, BleCmdBase.Outages, BleCmdBase.Cancel {

    /**
     * Each field is read on every call, so assigning or clearing one takes effect at the next
     * state change; all start null.
     */
    var ing: BleCmdBase.Ing? = null
    var response: BleCmdBase.Response? = null
    var timeOut: BleCmdBase.TimeOut? = null
    var finish: BleCmdBase.Finish? = null
    var failure: BleCmdBase.Failure? = null
    var error: BleCmdBase.Error? = null
    var outages: BleCmdBase.Outages? = null
    var cancel: BleCmdBase.Cancel? = null


    override fun ing(): Boolean {
        if (ing != null) {
            return ing!!.ing()
        }
        return false
    }

    override fun response(): Boolean {
        if (response != null) {
            return response!!.response()
        }
        return false
    }

    override fun timeOut(): Boolean {
        if (timeOut != null) {
            return timeOut!!.timeOut()
        }
        return false
    }

    override fun finish(): Boolean {
        if (finish != null) {
            return finish!!.finish()
        }
        return false
    }

    override fun failure(): Boolean {
        if (failure != null) {
            return failure!!.failure()
        }
        return false
    }

    override fun error(): Boolean {
        if (error != null) {
            return error!!.error()
        }
        return false
    }

    override fun outages(): Boolean {
        if (outages != null) {
            return outages!!.outages()
        }
        return false
    }

    override fun cancel(): Boolean {
        if (cancel != null) {
            return cancel!!.cancel()
        }
        return false
    }


}
