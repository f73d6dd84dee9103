/*
 * Deferred action that, when invoked, looks up an SVG path by name in the holder and sets that
 * path's fill color.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.evletix.coinidentifier.common.svg.SvgPathHolder

class FillPathColorAction(
    private val svgPathHolder: SvgPathHolder,
    private val pathName: String,
    private val fillColor: Int,
) : Function0<Unit> {
    override fun invoke() {
        val svgPath = svgPathHolder.findPathByName(pathName)
        svgPath.fillColor = fillColor
    }
}
