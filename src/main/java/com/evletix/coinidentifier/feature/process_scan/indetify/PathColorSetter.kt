/*
 * When invoked, looks up the named path in the SVG holder and fills it with the in-circulation
 * palette color; the lookup runs at call time, not construction.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.common.util.ColorPalette
import com.evletix.coinidentifier.common.svg.SvgPathHolder

internal class PathColorSetter(private val svgPathHolder: SvgPathHolder, private val pathName: String) :
    Function0<Unit> {
    override fun invoke() {
        return svgPathHolder.findPathByName(pathName)
            .setFillColor(ColorPalette.CurrencyInCirculation.color)
    }
}
