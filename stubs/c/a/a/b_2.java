package c.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Plain stand-in for a font-icon drawable library (context, icon string, solid, for a sub-menu).
 * The icon font is missing art, so every icon is one shape in the colour and size set on it: a
 * filled circle when solid, a ring otherwise.
 */
public class b_2 extends Drawable {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = -1;

    public b_2(Context context, int iconId, boolean solid, boolean forSubMenu) {
        this.context = context;
        paint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    /** The colour. */
    public b_2 e(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    /** The size, in dp. */
    public b_2 g(int sizeDp) {
        size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, size, size);
        invalidateSelf();
        return this;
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
