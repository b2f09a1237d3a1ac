/*
 * Glide target that, once a drawable loads, forces the ImageView's layout params to the given
 * width and height and then shows the drawable. Glide still decodes at the size requested by
 * CustomTarget's no-arg constructor, which is the original size, so the fields only shape the
 * view.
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

public final class ImageFixedSizeTarget extends CustomTarget<Drawable> {
    public final int height;
    public final int width;
    public final ImageView imageView;

    public ImageFixedSizeTarget(ImageView imageView, int width, int height) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        // Throws if the view has no layout params yet, for example before it is added to a parent.
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        layoutParams.height = this.height;
        layoutParams.width = this.width;
        this.imageView.setLayoutParams(layoutParams);
        this.imageView.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }
}
