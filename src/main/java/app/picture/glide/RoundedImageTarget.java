/*
 * Glide target for folder covers that replaces the default bitmap display with a rounded-corner
 * drawable built using the context's resources.
 */
package app.picture.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class RoundedImageTarget extends BitmapImageViewTarget {
    public final GlideImageEngine engine;
    public final Context context;
    public final ImageView imageView;

    public RoundedImageTarget(GlideImageEngine engine, ImageView view, Context context, ImageView imageView) {
        super(view);
        this.engine = engine;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void setResource(Bitmap resource) {
        RoundedBitmapDrawable roundedDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        // RoundedBitmapDrawable takes the radius in pixels, so 8 gives the same corner size on
        // every screen density rather than scaling like dp.
        roundedDrawable.setCornerRadius(8);
        imageView.setImageDrawable(roundedDrawable);
    }
}
