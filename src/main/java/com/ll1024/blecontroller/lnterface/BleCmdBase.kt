/*
 * Declares eight one-method hooks, one per BleStateCodeState value except none missing; BleTimer
 * treats a true result from six of them as handled and skips its default step.
 */
package com.ll1024.blecontroller.lnterface

interface BleCmdBase {

    interface Ing {
        fun ing(): Boolean
    }

    interface Response {
        fun response(): Boolean
    }

    interface TimeOut {
        fun timeOut(): Boolean
    }

    interface Finish {
        fun finish(): Boolean
    }

    interface Failure {
        fun failure(): Boolean
    }

    interface Error {
        fun error(): Boolean
    }

    interface Outages {
        fun outages(): Boolean
    }

    interface Cancel {
        fun cancel(): Boolean
    }
}
