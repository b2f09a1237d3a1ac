/*
 * Glide target that sets each loaded drawable as a plain View's background, without resizing the
 * view.
 */
package ui.image.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewBackgroundTarget extends CustomTarget<Drawable> {
    public final View view;

    public ViewBackgroundTarget(View view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        // The drawable is stretched to the view's bounds, and onLoadCleared leaves it in place.
        this.view.setBackground(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }
}
