/*
 * A Throwable handler that prints each received stack trace to standard error.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

internal object PrintStackTraceHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        return throwable.printStackTrace()
    }
}
