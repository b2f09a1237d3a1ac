/*
 * Static Glide helpers that load URLs, files, resources, bitmaps or any model into an ImageView or
 * a custom target. Each helper builds one request from Glide.with on the view or its context and
 * adds the options its arguments ask for. It then calls into, which ties the load to that view's
 * lifecycle and replaces any load still pending on it.
 */
package ui.image.glide;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;


import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageLoaders {

    /**
     * The calls on imageRequest change that builder itself, so their unused return values lose
     * nothing.
     */
    @SuppressLint({"CheckResult"})
    @NotNull
    public static final ImageView loadUrl(@NotNull ImageView imageView, @Nullable String imageUrl, int placeholder, int error, boolean circle) {
        // A null view fails at once with an exception naming the parameter.
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // A null or empty URL starts no load: the view keeps whatever it showed, without even the
        // placeholder, and is returned so calls can be chained.
        if (imageUrl == null || imageUrl.length() == 0) return imageView;
        boolean isGif = imageUrl.contains(".gif");
        RequestManager requestManager = Glide.with(imageView);
        RequestBuilder<Drawable> imageRequest = requestManager.asDrawable().load(imageUrl).placeholder(placeholder).error(error).fitCenter();
        if (isGif) {
            requestManager.asGif();
        }
        // Cross-fade is enabled so that the placeholder fades out under the loaded image instead
        // of staying visible behind a transparent one.
        imageRequest.transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()));
        // circle here gives corners rounded by 10 pixels, not a circle.
        if (circle) {
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into(imageView);
        return imageView;
    }

    /**
     * The same request as loadUrl, but loaded from a file and with no return value.
     */
    @SuppressLint({"CheckResult"})
    public static final void loadFile(@NotNull ImageView imageView, @NotNull File file, int placeholder, int error, boolean circle) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(file, "file");
        String name = file.getName();
        boolean isGif = name.contains(".gif");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestManager requestManager = Glide.with(imageView);
        RequestBuilder<Drawable> imageRequest = requestManager.asDrawable().load(file).transition(DrawableTransitionOptions.withCrossFade(factory)).placeholder(placeholder).error(error).fitCenter();
        if (isGif) {
            requestManager.asGif();
        }
        if (circle) {
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into(imageView);
    }

    /**
     * Here the placeholder and error drawables wrap a resource id.
     */
    @SuppressLint({"CheckResult"})
    public static final void loadResource(@NotNull ImageView imageView, int resourceId, int placeholder, int error, boolean circle) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestManager requestManager = Glide.with(imageView);
        RequestBuilder<Drawable> imageRequest = requestManager.asDrawable().load(resourceId).placeholder(placeholder).error(error).fitCenter().transition(DrawableTransitionOptions.withCrossFade(factory));
        if (circle) {
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into(imageView);
    }

    /**
     * An already-decoded bitmap still goes through Glide, so it gets the same fit, fade and
     * corners as the other loaders.
     */
    public static final void loadBitmap(@NotNull ImageView imageView, @NotNull Bitmap bitmap, int placeholder, int error, boolean circle) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestBuilder<Drawable> imageRequest = Glide.with(imageView).asDrawable().load(bitmap).placeholder(placeholder).error(error).fitCenter().transition(DrawableTransitionOptions.withCrossFade(factory));
        if (circle) {
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into(imageView);
    }

    /**
     * The original data is kept in the disk cache. dontAnimate makes animated images decode as a
     * still frame. Without border, the image is loaded untransformed.
     */
    public static final void loadCircularUrl(@NotNull ImageView imageView, @NotNull String path, int errorId, boolean border) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(path, "path");
        RequestBuilder<Drawable> imageRequest = Glide.with(imageView.getContext()).asDrawable().load(path).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().error(errorId);
        if (border) {
            imageRequest.transform(new CircleBorderTransformation());
        }
        imageRequest.into(imageView);
    }

    /**
     * The same as loadCircularUrl but for a resource id, and without a disk-cache setting.
     */
    public static final void loadCircularResource(@NotNull ImageView imageView, int resId, int errorId, boolean border) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        RequestBuilder<Drawable> imageRequest = Glide.with(imageView.getContext()).asDrawable().load(resId).dontAnimate().error(errorId);
        if (border) {
            imageRequest.transform(new CircleBorderTransformation());
        }
        imageRequest.into(imageView);
    }

    /**
     * The drawable goes to an ImageWidthAspectTarget given the view and the width, instead of
     * straight into the view. Both the source and the transformed result are kept in the disk
     * cache. With circle, corners are rounded by 30 pixels.
     */
    @SuppressLint({"CheckResult"})
    public static final void loadObjectToWidth(@NotNull ImageView imageView, @NotNull Object path, int width, boolean circle) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(path, "path");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestManager requestManager = Glide.with(imageView);
        RequestBuilder<Drawable> imageRequest = requestManager.asDrawable().load(path).transition(DrawableTransitionOptions.withCrossFade(factory)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().error(-1);
        if (circle) {
            imageRequest.transform(new RoundedCorners(30));
        }
        imageRequest.into(new ImageWidthAspectTarget(imageView, width));
    }

    /**
     * The result goes to an ImageFixedSizeTarget given the view, width and height. There is no
     * cross-fade, and the same 30-pixel corners apply when circle is set.
     */
    @SuppressLint({"CheckResult"})
    public static final void loadObjectFixedSize(@NotNull ImageView imageView, @NotNull Object path, int width, int height, boolean circle) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(path, "path");
        RequestManager requestManager = Glide.with(imageView);
        RequestBuilder<Drawable> imageRequest = requestManager.asDrawable().load(path).fitCenter().dontAnimate().error(-1);
        if (circle) {
            imageRequest.transform(new RoundedCorners(30));
        }
        imageRequest.into(new ImageFixedSizeTarget(imageView, width, height));
    }

    /**
     * Loads into a ViewBackgroundTarget for any View, with no placeholder, error image or
     * transition.
     */
    public static final void loadBackground(@NotNull View view, @NotNull Object path) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(path, "path");
        RequestManager requestManager = Glide.with(view);
        requestManager.asDrawable().load(path).fitCenter().dontAnimate().into(new ViewBackgroundTarget(view));
    }
}
