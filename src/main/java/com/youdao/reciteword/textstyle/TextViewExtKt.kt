/*
 * Paints the text with a top-to-bottom gradient that runs from y 0 to textSize; CLAMP repeats the
 * end colors beyond that, and null colorPositions spaces the colors evenly.
 */
package com.youdao.reciteword.textstyle

import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.annotation.ColorInt
import android.widget.TextView

fun TextView.setVerticalGradientColor(@ColorInt colors: IntArray, colorPositions: FloatArray?) {
    paint.shader = LinearGradient(0f, 0f, 0f, textSize, colors, colorPositions, Shader.TileMode.CLAMP)
}
