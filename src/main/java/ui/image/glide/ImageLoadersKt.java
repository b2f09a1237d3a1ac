package ui.image.glide;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;


import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageLoadersKt {

    /**
     * Default-argument bridge: bit 2 zeroes the placeholder, bit 4 clear keeps the passed error
     * else 0, bit 8 makes circle false.
     */
    public static ImageView loadUrl$default(ImageView imageView, String str, int i, int i2, boolean z, int i3, Object obj) {
        boolean z2;
        int i4 = 0;
        if ((i3 & 2) != 0) {
            i = 0;
        }
        if ((i3 & 4) == 0) {
            i4 = i2;
        }
        if ((i3 & 8) != 0) {
            z2 = false;
        } else {
            z2 = z;
        }
        loadUrl(imageView, str, i, i4, z2);
        return imageView;
    }

    @SuppressLint({"CheckResult"})
    @NotNull
    public static final ImageView loadUrl(@NotNull ImageView $this$loadUrl, @Nullable String imageUrl, int placeholder, int error, boolean circle) {
        Intrinsics.checkNotNullParameter($this$loadUrl, "<this>");
        // A null or empty URL starts no request and leaves the view as it is.
        if (imageUrl == null || imageUrl.length() == 0) return $this$loadUrl;
        // GIF detection only checks the URL text for ".gif", so URLs with query strings still
        // match if the text appears anywhere allowed by that check.
        boolean isGif = imageUrl.contains(".gif");
        RequestManager requestManager = Glide.with($this$loadUrl);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        RequestBuilder imageRequest = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asDrawable().load(imageUrl).placeholder(placeholder)).error(error)).fitCenter();
        Intrinsics.checkNotNullExpressionValue(imageRequest, "requestManager.asDrawabl\u2026ror)\n        .fitCenter()");
        // For GIFs the request manager is reconfigured after imageRequest was already built from
        // it, so this call does not alter that builder.
        if (isGif) {
            requestManager.asGif();
        }
        // Cross-fade is enabled so the placeholder fades out as the image fades in.
        imageRequest.transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()));
        if (circle) {
            // Circle mode applies an extra transformation with argument 10 on top of the
            // fit-centre step.
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into($this$loadUrl);
        return $this$loadUrl;
    }

    /**
     * Default-argument bridge with the same mask rules as loadUrl$default.
     */
    public static void loadFile$default(ImageView imageView, File file, int i, int i2, boolean z, int i3, Object obj) {
        boolean z2;
        int i4 = 0;
        if ((i3 & 2) != 0) {
            i = 0;
        }
        if ((i3 & 4) == 0) {
            i4 = i2;
        }
        if ((i3 & 8) != 0) {
            z2 = false;
        } else {
            z2 = z;
        }
        loadFile(imageView, file, i, i4, z2);
    }

    @SuppressLint({"CheckResult"})
    public static final void loadFile(@NotNull ImageView $this$loadFile, @NotNull File file, int placeholder, int error, boolean circle) {
        Intrinsics.checkNotNullParameter($this$loadFile, "<this>");
        Intrinsics.checkNotNullParameter(file, "file");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        // GIF detection here looks only at the file name, not its contents.
        boolean isGif = name.contains(".gif");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestManager requestManager = Glide.with($this$loadFile);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        RequestBuilder imageRequest = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asDrawable().load(file).transition(DrawableTransitionOptions.withCrossFade(factory)).placeholder(placeholder)).error(error)).fitCenter();
        Intrinsics.checkNotNullExpressionValue(imageRequest, "requestManager\n        .\u2026ror)\n        .fitCenter()");
        if (isGif) {
            requestManager.asGif();
        }
        if (circle) {
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into($this$loadFile);
    }

    /**
     * Default-argument bridge; mask bits refer to the placeholder, error and circle arguments in
     * that order.
     */
    public static void loadResource$default(ImageView imageView, int i, int i2, int i3, boolean z, int i4, Object obj) {
        boolean z2;
        int i5 = 0;
        if ((i4 & 2) != 0) {
            i2 = 0;
        }
        if ((i4 & 4) == 0) {
            i5 = i3;
        }
        if ((i4 & 8) != 0) {
            z2 = false;
        } else {
            z2 = z;
        }
        loadResource(imageView, i, i2, i5, z2);
    }

    @SuppressLint({"CheckResult"})
    public static final void loadResource(@NotNull ImageView $this$loadResource, int resourceId, int placeholder, int error, boolean circle) {
        Intrinsics.checkNotNullParameter($this$loadResource, "<this>");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestManager requestManager = Glide.with($this$loadResource);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        RequestBuilder imageRequest = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asDrawable().load(Integer.valueOf(resourceId)).placeholder(placeholder)).error(error)).fitCenter()).transition(DrawableTransitionOptions.withCrossFade(factory));
        Intrinsics.checkNotNullExpressionValue(imageRequest, "requestManager\n        .\u2026n(withCrossFade(factory))");
        if (circle) {
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into($this$loadResource);
    }

    /**
     * Default-argument bridge with the same mask rules as loadUrl$default.
     */
    public static void loadBitmap$default(ImageView imageView, Bitmap bitmap, int i, int i2, boolean z, int i3, Object obj) {
        boolean z2;
        int i4 = 0;
        if ((i3 & 2) != 0) {
            i = 0;
        }
        if ((i3 & 4) == 0) {
            i4 = i2;
        }
        if ((i3 & 8) != 0) {
            z2 = false;
        } else {
            z2 = z;
        }
        loadBitmap(imageView, bitmap, i, i4, z2);
    }

    /**
     * No placeholder-free path exists for a null bitmap; the argument is checked before any
     * request.
     */
    public static final void loadBitmap(@NotNull ImageView $this$loadBitmap, @NotNull Bitmap bitmap, int placeholder, int error, boolean circle) {
        Intrinsics.checkNotNullParameter($this$loadBitmap, "<this>");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestBuilder imageRequest = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with($this$loadBitmap).asDrawable().load(bitmap).placeholder(placeholder)).error(error)).fitCenter()).transition(DrawableTransitionOptions.withCrossFade(factory));
        Intrinsics.checkNotNullExpressionValue(imageRequest, "with(this)\n        .asDr\u2026n(withCrossFade(factory))");
        if (circle) {
            imageRequest.transform(new RoundedCorners(10));
        }
        imageRequest.into($this$loadBitmap);
    }

    /**
     * Defaults: errorId -1 and border true when their mask bits are set.
     */
    public static void loadCircularUrl$default(ImageView imageView, String str, int i, boolean z, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            i = -1;
        }
        if ((i2 & 4) != 0) {
            z = true;
        }
        loadCircularUrl(imageView, str, i, z);
    }

    public static final void loadCircularUrl(@NotNull ImageView $this$loadCircularUrl, @NotNull String path, int errorId, boolean border) {
        Intrinsics.checkNotNullParameter($this$loadCircularUrl, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        RequestBuilder imageRequest = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with($this$loadCircularUrl.getContext()).asDrawable().load(path).diskCacheStrategy(DiskCacheStrategy.DATA)).dontAnimate()).error(errorId);
        Intrinsics.checkNotNullExpressionValue(imageRequest, "with(context)\n        .a\u2026        .error(errorIcon)");
        if (border) {
            // The no-argument constructor leaves borderPaint null, so this only crops to a circle
            // with no ring.
            imageRequest.transform(new CircleBorderTransformation());
        }
        imageRequest.into($this$loadCircularUrl);
    }

    /**
     * Defaults: errorId -1 and border true when their mask bits are set.
     */
    public static void loadCircularResource$default(ImageView imageView, int i, int i2, boolean z, int i3, Object obj) {
        if ((i3 & 2) != 0) {
            i2 = -1;
        }
        if ((i3 & 4) != 0) {
            z = true;
        }
        loadCircularResource(imageView, i, i2, z);
    }

    public static final void loadCircularResource(@NotNull ImageView $this$loadCircularResource, int resId, int errorId, boolean border) {
        Intrinsics.checkNotNullParameter($this$loadCircularResource, "<this>");
        RequestBuilder imageRequest = (RequestBuilder) ((RequestBuilder) Glide.with($this$loadCircularResource.getContext()).asDrawable().load(Integer.valueOf(resId)).dontAnimate()).error(errorId);
        Intrinsics.checkNotNullExpressionValue(imageRequest, "with(context)\n        .a\u2026        .error(errorIcon)");
        if (border) {
            imageRequest.transform(new CircleBorderTransformation());
        }
        imageRequest.into($this$loadCircularResource);
    }

    /**
     * Only the circle flag has a default; path and width must always be passed.
     */
    public static void loadObjectToWidth$default(ImageView imageView, Object obj, int i, boolean z, int i2, Object obj2) {
        boolean z2;
        if ((i2 & 4) != 0) {
            z2 = false;
        } else {
            z2 = z;
        }
        loadObjectToWidth(imageView, obj, i, z2);
    }

    @SuppressLint({"CheckResult"})
    public static final void loadObjectToWidth(@NotNull ImageView $this$loadObjectToWidth, @NotNull Object path, int width, boolean circle) {
        Intrinsics.checkNotNullParameter($this$loadObjectToWidth, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestManager requestManager = Glide.with($this$loadObjectToWidth);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        // The result goes to ImageWidthAspectTarget, which resizes the view rather than letting
        // Glide fit it.
        RequestBuilder imageRequest = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asDrawable().load(path).transition(DrawableTransitionOptions.withCrossFade(factory)).diskCacheStrategy(DiskCacheStrategy.ALL)).dontAnimate()).error(-1);
        Intrinsics.checkNotNullExpressionValue(imageRequest, "requestManager\n        .\u2026mate()\n        .error(-1)");
        if (circle) {
            // A larger argument of 30 is used here than in the other loaders.
            imageRequest.transform(new RoundedCorners(30));
        }
        imageRequest.into(new ImageWidthAspectTarget($this$loadObjectToWidth, width));
    }

    /**
     * Only the circle flag has a default; path, width and height must always be passed.
     */
    public static void loadObjectFixedSize$default(ImageView imageView, Object obj, int i, int i2, boolean z, int i3, Object obj2) {
        boolean z2;
        if ((i3 & 8) != 0) {
            z2 = false;
        } else {
            z2 = z;
        }
        loadObjectFixedSize(imageView, obj, i, i2, z2);
    }

    @SuppressLint({"CheckResult"})
    public static final void loadObjectFixedSize(@NotNull ImageView $this$loadObjectFixedSize, @NotNull Object path, int width, int height, boolean circle) {
        Intrinsics.checkNotNullParameter($this$loadObjectFixedSize, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        RequestManager requestManager = Glide.with($this$loadObjectFixedSize);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        RequestBuilder imageRequest = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asDrawable().load(path).fitCenter()).dontAnimate()).error(-1);
        Intrinsics.checkNotNullExpressionValue(imageRequest, "requestManager\n        .\u2026mate()\n        .error(-1)");
        if (circle) {
            imageRequest.transform(new RoundedCorners(30));
        }
        // The fixed-size target overrides the view's layout size with width and height.
        imageRequest.into(new ImageFixedSizeTarget($this$loadObjectFixedSize, width, height));
    }

    public static final void loadBackground(@NotNull View $this$loadBackground, @NotNull Object path) {
        Intrinsics.checkNotNullParameter($this$loadBackground, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        RequestManager requestManager = Glide.with($this$loadBackground);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        // The target ignores clears, so the background is not removed when the request is cleared.
        Target target = ((RequestBuilder) ((RequestBuilder) requestManager.asDrawable().load(path).fitCenter()).dontAnimate()).into(new ViewBackgroundTarget($this$loadBackground));
        Intrinsics.checkNotNullExpressionValue(target, "View.loadBack(path: Any)\u2026der: Drawable?) {}\n    })");
    }
}
