/*
 * Holds the path, the paints and three colour values used for a shadow. The three colours are
 * derived from one base colour, and the shadow paint takes the first of them. The static offset
 * and colour arrays come in pairs of matching length, three and four entries, and both colour
 * arrays start as all zeros.
 */
package app.shadow;

import color.ColorChannels;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPaints {
    public static final float[] THREE_STOP_OFFSETS = {0.0f, 0.5f, 1.0f};
    public static final int[] THREE_STOP_COLORS = new int[3];
    /**
     * The first two offsets are both 0.0f, so the first two colours share one position.
     */
    public static final float[] FOUR_STOP_OFFSETS = {0.0f, 0.0f, 0.5f, 1.0f};
    public static final int[] FOUR_STOP_COLORS = new int[4];

    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint fillPaint;
    public final Paint fillCopyPaint;
    public int shadowAlpha;
    public int shadowRed;
    public int shadowGreen;

    public ShadowPaints() {
        // Field initializers run before the constructor body, so shadowPaint already exists when
        // this call sets its colour.
        updateShadowColor(0xFF000000);
        // Colour 0 has zero alpha, so this paint is fully transparent.
        clearPaint.setColor(0);

        fillPaint = new Paint(4); // 4 is Paint.DITHER_FLAG
        fillPaint.setStyle(Paint.Style.FILL);
        // The copy takes fillPaint's dither flag and FILL style as they stand now; later changes
        // to either paint do not reach the other.
        fillCopyPaint = new Paint(fillPaint);
    }

    /**
     * Recomputes all three fields from one base colour, passing 68, 20 and 0 to
     * ColorChannels.withAlpha. Only shadowAlpha is applied to shadowPaint; the other two are kept
     * in fields.
     */
    public final void updateShadowColor(int shadowColors) {
        // 68 is ~26% (68/255), 20 is ~8%
        shadowAlpha = ColorChannels.withAlpha(shadowColors, 68);
        shadowRed = ColorChannels.withAlpha(shadowColors, 20);
        shadowGreen = ColorChannels.withAlpha(shadowColors, 0);

        shadowPaint.setColor(shadowAlpha);
    }
}
