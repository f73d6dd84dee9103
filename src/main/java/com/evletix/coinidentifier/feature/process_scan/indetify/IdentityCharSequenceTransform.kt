/*
 * Identity mapping used as a joinToString transform; returns each string unchanged.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

object IdentityCharSequenceTransform : Function1<String, CharSequence> {

    override fun invoke(it: String): CharSequence {
        return it;
    }

}
