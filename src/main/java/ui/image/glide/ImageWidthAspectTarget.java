/*
 * Glide target that gives an ImageView a fixed width and a height taken from the loaded drawable's
 * aspect ratio, then shows the drawable.
 */
package ui.image.glide;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageWidthAspectTarget extends CustomTarget<Drawable> {
    public final ImageView imageView;
    public final int width;

    public ImageWidthAspectTarget(ImageView imageView, int width) {
        this.imageView = imageView;
        this.width = width;
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        // Float division avoids integer truncation: a 400x300 drawable gives 1.333, so width 200
        // yields height 150. Drawables with no intrinsic size report -1 for both, which gives
        // ratio 1 and a square view.
        float ratio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        // An intrinsic width of zero makes the ratio 0, and the cast turns the infinite quotient
        // into Integer.MAX_VALUE.
        layoutParams.height = (int) (this.width / ratio);
        layoutParams.width = this.width;
        this.imageView.setLayoutParams(layoutParams);
        this.imageView.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }
}
