/*
 * Identity transform for joinToString that keeps each obverse string unchanged.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

object ObverseTextFormatter : Function1<String, CharSequence> {
    operator override fun invoke(it: String): CharSequence = it
}
