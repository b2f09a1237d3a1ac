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
 * Forces the ImageView to the given width and height whatever the drawable's own size, then shows
 * the drawable.
 */
public final class ImageFixedSizeTarget extends CustomTarget<Drawable> {
    public final int $height;
    public final int $width;
    public final ImageView $this_loadObjectFixedSize;

    public ImageFixedSizeTarget(ImageView $receiver, int width, int height) {
        this.$this_loadObjectFixedSize = $receiver;
        this.$width = width;
        this.$height = height;
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        // These two reads have no effect on the result; only the fixed sizes below are used.
        Float.parseFloat(resource.getIntrinsicWidth() + "");
        resource.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = this.$this_loadObjectFixedSize.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        // The height and width given by the caller replace the view's layout size.
        layoutParams.height = this.$height;
        layoutParams.width = this.$width;
        this.$this_loadObjectFixedSize.setLayoutParams(layoutParams);
        this.$this_loadObjectFixedSize.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }
}
