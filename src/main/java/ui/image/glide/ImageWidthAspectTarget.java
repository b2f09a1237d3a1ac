package ui.image.glide;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sizes the ImageView to a fixed width and a height that keeps the drawable's aspect ratio.
 */
public final class ImageWidthAspectTarget extends CustomTarget<Drawable> {
    public final ImageView $this_loadObjectToWidth;
    public final int $width;

    public ImageWidthAspectTarget(ImageView $receiver, int width) {
        this.$this_loadObjectToWidth = $receiver;
        this.$width = width;
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        // Ratio of intrinsic width to height, e.g. 400x200 gives 2.0; a zero height yields
        // infinity and a negative size means NaN.
        float f = Float.parseFloat(String.valueOf((int) resource.getIntrinsicWidth())) / ((float) resource.getIntrinsicHeight());
        ViewGroup.LayoutParams layoutParams = this.$this_loadObjectToWidth.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        // Height follows the width, e.g. width 300 with ratio 2.0 gives 150.
        layoutParams.height = (int) (((float) this.$width) / f);
        layoutParams.width = this.$width;
        // Layout params are reassigned so the view requests a new layout with the new size.
        this.$this_loadObjectToWidth.setLayoutParams(layoutParams);
        this.$this_loadObjectToWidth.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }
}
