/*
 * Turns a Glide bitmap into a circle with an optional ring. transform passes the source to
 * cropCircle, which cuts a centred square, paints it through a shader as a filled circle and then
 * strokes borderPaint on top. The two fields set by the border constructor are the only state. The
 * no-arg constructor leaves borderPaint null and borderWidth zero, which gives a plain circle with
 * no ring. key folds both fields into one string, so the disk cache key, equals and hashCode stay
 * consistent with each other.
 */
package ui.image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBorderTransformation extends BitmapTransformation {
    public Paint borderPaint;
    public float borderWidth;

    public CircleBorderTransformation() {

    }

    /**
     * 设置圆形边框
     */
    public CircleBorderTransformation(int borderWidth, int color) {
        // The width arrives in dp and is stored in pixels, so 2 at density 2 gives 4.
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // The square loses half a border width: a 200x100 source with a 4 px border gives size 98,
        // x 51 and y 1.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // The ring is inset by half the stroke so it stays inside the bitmap; with r 49 and
            // width 4 the stroke spans radius 45 to 49.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }
        return result;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    /** Each border width and colour is its own transformation in Glide's caches. */
    private String key() {
        return getClass().getName() + ":" + borderWidth + ":" + (borderPaint == null ? "none" : borderPaint.getColor());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation && key().equals(((CircleBorderTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
