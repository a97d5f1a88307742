/*
 * Hands one value from a producer thread to a consumer thread that blocks waiting for it. The
 * producer calls setVariable under the write lock, and waitingReturn polls under the read lock
 * every 5 ms until the value is non-null. On each timeout retryFunction runs, for example to
 * resend a request, until timeoutRetries is used up. timestamp starts at construction, so time
 * spent before waitingReturn counts toward the first timeout.
 */
package com.ll1024.blecontroller.core

import com.elvishew.xlog.XLog

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * timeOut is in milliseconds, compared against System.currentTimeMillis.
 */
class Tunnel<T>(var timeOut: Long = 3000, var timeoutRetries: Int = 0,var retryFunction:()->Unit) {
    var mVariable: T? = null
    var mReadWriteLock = ReentrantReadWriteLock()
    var timestamp: Long = System.currentTimeMillis()
    var vVariable: T? = null

    //超时重试次数
    var retryCount: Int = 0

    fun setVariable(t: T) {
        this.mReadWriteLock.writeLock().lock()
        mVariable = t
        this.mReadWriteLock.writeLock().unlock()
    }

    @Throws(InterruptedException::class)
    fun waitingReturn(): T? {
        while (true) {
            mReadWriteLock.readLock().lock()
            // The value is copied without being cleared, so a later call returns the same value at
            // once.
            vVariable = mVariable
            mReadWriteLock.readLock().unlock()
            if (null != vVariable) {
                return vVariable
            }

            // timestamp is reset after each retry, so every retry waits a full timeOut for a
            // reply. For example, with timeoutRetries 2, null is returned after three timeouts.
            if (System.currentTimeMillis() - timestamp > timeOut) {
                if (retryCount < timeoutRetries) {
                    try {
                        // An exception from retryFunction is logged and still counts as one retry.
                        retryFunction()
                    }catch (e:Exception){
                        XLog.w("",e)
                    }
                    retryCount++
                    timestamp = System.currentTimeMillis()
                    continue
                } else {
                    XLog.w("超时")
                    return null
                }
            }
            Thread.sleep(5)
        }
    }
}
