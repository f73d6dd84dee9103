/*
 * Another identity mapper: returns the incoming String itself as its CharSequence result.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

internal object StringIdentityMapperC : Function1<String, CharSequence> {
    override fun invoke(string: String): CharSequence {
        return string
    }
}
