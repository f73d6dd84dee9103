package com.evletix.coinidentifier.feature.process_scan.indetify

/**
 * Same identity mapping as IdentityCharSequenceTransform2; hands each string back untouched.
 */
object IdentityCharSequenceTransformTwo2 : Function1<String, CharSequence> {

    override fun invoke(it: String): CharSequence {
        return it;
    }

}
