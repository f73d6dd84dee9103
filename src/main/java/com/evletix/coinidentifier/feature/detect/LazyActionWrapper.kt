/*
 * Defers a Job-starting lambda: each invoke calls it again and returns its Job.
 */
package com.evletix.coinidentifier.feature.detect

import kotlinx.coroutines.Job

class LazyActionWrapper(
    private val action: () -> Job
) : () -> Job {

    override fun invoke(): Job = action()
}
