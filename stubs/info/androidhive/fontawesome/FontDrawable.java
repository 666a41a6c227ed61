package info.androidhive.fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Plain stand-in for the font-icon library's FontDrawable (context, icon string, solid, for a sub-menu).
 * The icon font is missing art, so every icon is one shape in the colour and size set on it: a
 * filled circle when solid, a ring otherwise.
 */
public class FontDrawable extends Drawable {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = -1;

    public FontDrawable(Context context, int iconId, boolean solid, boolean forSubMenu) {
        this.context = context;
        paint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** The size, in dp. */
    public void setTextSize(float sizeDp) {
        size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, size, size);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius * 0.8f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
