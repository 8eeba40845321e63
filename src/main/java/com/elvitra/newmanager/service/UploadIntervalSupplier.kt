/*
 * Supplies the location upload interval in milliseconds.
 */
package com.elvitra.newmanager.service

object UploadIntervalSupplier : () -> Long{
    /**
     * 5 × 60 × 1000 = 300000 ms, that is, five minutes.
     */
    override fun invoke(): Long = 5 * 60 * 1000L
}
