package com.evletix.coinidentifier.common.svg;

import android.graphics.Path;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * One named path of a vector drawable held by {@link SvgPathHolder}. Setting its fill colour
 * redraws the image at once.
 *
 * <p>Written in Java so that Kotlin callers can use both {@code path.fillColor = c} and
 * {@code path.setFillColor(c)}.
 */
public final class SvgPath {

    @NonNull
    private final String name;
    @NonNull
    private final Path path;
    @ColorInt
    private int fillColor;
    @ColorInt
    private final int strokeColor;
    private final float strokeWidth;
    @NonNull
    private final Runnable onChanged;

    SvgPath(@NonNull String name, @NonNull Path path, @ColorInt int fillColor,
            @ColorInt int strokeColor, float strokeWidth, @NonNull Runnable onChanged) {
        this.name = name;
        this.path = path;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.onChanged = onChanged;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @ColorInt
    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(@ColorInt int fillColor) {
        this.fillColor = fillColor;
        onChanged.run();
    }

    @NonNull
    Path getPath() {
        return path;
    }

    @ColorInt
    int getStrokeColor() {
        return strokeColor;
    }

    float getStrokeWidth() {
        return strokeWidth;
    }
}
