package com.evletix.coinidentifier.common.svg

import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.PathParser
import com.evletix.coinidentifier.common.util.ColorPalette
import org.xmlpull.v1.XmlPullParser

private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

/**
 * Shows the vector drawable [vectorRes] in [imageView] and lets callers recolour its paths by
 * their android:name (the world map names each country's path).
 *
 * The vector's XML is read from the resources; its groups' transforms are applied to the paths,
 * and each path is drawn with its fill and stroke. Clip paths, gradients and trims are not
 * supported.
 */
class SvgPathHolder(context: Context, @DrawableRes vectorRes: Int, imageView: ImageView) {

    private val paths = ArrayList<SvgPath>()
    private val pathsByName = HashMap<String, SvgPath>()
    private var viewportWidth = 1f
    private var viewportHeight = 1f
    private var widthPx = -1
    private var heightPx = -1
    private val drawable = VectorPathsDrawable()

    init {
        val parser = context.resources.getXml(vectorRes)
        try {
            parse(context, parser)
        } finally {
            parser.close()
        }
        imageView.setImageDrawable(drawable)
    }

    /** The path named [name]; throws IllegalArgumentException when the vector has none. */
    fun findPathByName(name: String): SvgPath =
        pathsByName[name] ?: throw IllegalArgumentException("No path named \"$name\"")

    /** Fills the path named [code] with [color]. */
    fun fillPathWithCountryCode(code: String, @ColorInt color: Int) {
        findPathByName(code).fillColor = color
    }

    /** Marks the country [name] as one where the currency is in circulation. */
    fun fillCountry(name: String) {
        findPathByName(name).fillColor = ColorPalette.CurrencyInCirculation.color
    }

    private fun parse(context: Context, parser: XmlResourceParser) {
        val density = context.resources.displayMetrics.density
        // Each open <group> pushes its transform combined with those of the groups around it.
        val groupMatrices = ArrayDeque<Matrix>()
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "vector" -> {
                        viewportWidth = parser.float("viewportWidth", 1f)
                        viewportHeight = parser.float("viewportHeight", 1f)
                        widthPx = (parser.float("width", viewportWidth) * density).toInt()
                        heightPx = (parser.float("height", viewportHeight) * density).toInt()
                    }
                    "group" -> {
                        val matrix = Matrix(groupMatrices.lastOrNull() ?: Matrix())
                        matrix.preConcat(parser.groupMatrix())
                        groupMatrices.addLast(matrix)
                    }
                    "path" -> addPath(context, parser, groupMatrices.lastOrNull())
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "group") {
                groupMatrices.removeLastOrNull()
            }
            event = parser.next()
        }
    }

    private fun addPath(context: Context, parser: XmlResourceParser, matrix: Matrix?) {
        val pathData = parser.getAttributeValue(ANDROID_NS, "pathData") ?: return
        val path = PathParser.createPathFromPathData(pathData)
        if (matrix != null) path.transform(matrix)
        val fillType = parser.getAttributeValue(ANDROID_NS, "fillType")
        if (fillType == "1" || fillType.equals("evenOdd", ignoreCase = true)) {
            path.fillType = Path.FillType.EVEN_ODD
        }
        val fillColor = withAlpha(parser.color(context, "fillColor"), parser.float("fillAlpha", 1f))
        val strokeColor = withAlpha(parser.color(context, "strokeColor"), parser.float("strokeAlpha", 1f))
        val name = parser.getAttributeValue(ANDROID_NS, "name").orEmpty()
        val svgPath = SvgPath(name, path, fillColor, strokeColor, parser.float("strokeWidth", 0f)) {
            drawable.invalidateSelf()
        }
        paths.add(svgPath)
        // The first path of a name is the one found by name.
        if (name.isNotEmpty() && name !in pathsByName) pathsByName[name] = svgPath
    }

    /** The number in the attribute [attr] ("240", "240.0", "24dp", "24.0dip"), or [default]. */
    private fun XmlResourceParser.float(attr: String, default: Float): Float =
        getAttributeValue(ANDROID_NS, attr)?.trimEnd { it.isLetter() }?.toFloatOrNull() ?: default

    /** The colour in the attribute [attr], a literal or a colour resource; transparent if absent. */
    @ColorInt
    private fun XmlResourceParser.color(context: Context, attr: String): Int {
        val resId = getAttributeResourceValue(ANDROID_NS, attr, 0)
        if (resId != 0) return ContextCompat.getColor(context, resId)
        val value = getAttributeValue(ANDROID_NS, attr) ?: return Color.TRANSPARENT
        return Color.parseColor(value)
    }

    /** The local transform of a <group>, in the order VectorDrawable applies it. */
    private fun XmlResourceParser.groupMatrix(): Matrix {
        val pivotX = float("pivotX", 0f)
        val pivotY = float("pivotY", 0f)
        return Matrix().apply {
            postTranslate(-pivotX, -pivotY)
            postScale(float("scaleX", 1f), float("scaleY", 1f))
            postRotate(float("rotation", 0f), 0f, 0f)
            postTranslate(float("translateX", 0f) + pivotX, float("translateY", 0f) + pivotY)
        }
    }

    @ColorInt
    private fun withAlpha(@ColorInt color: Int, alpha: Float): Int =
        if (alpha >= 1f) color
        else Color.argb((Color.alpha(color) * alpha).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    /** Draws every path, scaled from the viewport to the drawable's bounds. */
    private inner class VectorPathsDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var drawAlpha = 255
        private var filter: ColorFilter? = null

        override fun draw(canvas: Canvas) {
            val box = bounds
            if (box.isEmpty) return
            val saveCount = canvas.save()
            canvas.translate(box.left.toFloat(), box.top.toFloat())
            canvas.scale(box.width() / viewportWidth, box.height() / viewportHeight)
            paint.colorFilter = filter
            for (svgPath in paths) {
                if (Color.alpha(svgPath.fillColor) != 0) {
                    paint.style = Paint.Style.FILL
                    paint.color = svgPath.fillColor
                    paint.alpha = Color.alpha(svgPath.fillColor) * drawAlpha / 255
                    canvas.drawPath(svgPath.path, paint)
                }
                if (svgPath.strokeWidth > 0f && Color.alpha(svgPath.strokeColor) != 0) {
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = svgPath.strokeWidth
                    paint.color = svgPath.strokeColor
                    paint.alpha = Color.alpha(svgPath.strokeColor) * drawAlpha / 255
                    canvas.drawPath(svgPath.path, paint)
                }
            }
            canvas.restoreToCount(saveCount)
        }

        override fun setAlpha(alpha: Int) {
            drawAlpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            filter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun getIntrinsicWidth(): Int = widthPx

        override fun getIntrinsicHeight(): Int = heightPx
    }
}
