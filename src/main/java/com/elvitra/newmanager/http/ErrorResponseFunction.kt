/*
 * Logs a request error and turns it into a failing Flowable that carries ExceptionHandler's
 * ApiException, in the shape onErrorResumeNext takes.
 */
package com.elvitra.newmanager.http

import com.syvara.core.util.Logger
import io.reactivex.Flowable
import io.reactivex.functions.Function

class ErrorResponseFunction<T> : Function<Throwable, Flowable<T>> {
    override fun apply(throwable: Throwable): Flowable<T> {
        Logger.error("http response func $throwable")
        return Flowable.error(ExceptionHandler.handleException(throwable))
    }
}
