/*
 * Returns each reverse inscription as it is when lists are joined.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

object ReverseTextJoiner : Function1<String, CharSequence> {
    operator override fun invoke(it: String): CharSequence = it
}
