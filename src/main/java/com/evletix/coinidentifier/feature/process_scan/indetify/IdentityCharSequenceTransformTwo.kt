package com.evletix.coinidentifier.feature.process_scan.indetify

/**
 * Same identity mapping as IdentityCharSequenceTransform; hands each string back untouched.
 */
object IdentityCharSequenceTransformTwo : Function1<String, CharSequence> {

    override fun invoke(it: String): CharSequence {
        return it;
    }

}
