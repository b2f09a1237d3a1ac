/*
 * Glide-backed image loader for the picture selector library. Each method first calls
 * ContextAliveUtils.isContextAlive and returns without loading when the context's Activity is
 * finishing or destroyed. Preview loads decode to a Bitmap and hand it to CallbackImageTarget or
 * LongImageTarget, which choose between the long-image view and the plain view. Folder covers go
 * through RoundedImageTarget, while grid, plain and GIF loads go straight into the ImageView.
 * getInstance hands out one shared engine.
 */
package app.picture.glide;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.net.telridor.martin.R;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageEngine implements ImageEngine {


    /**
     * Loads a bitmap into the long-image view or the plain view and reports to the callback.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (!ContextAliveUtils.isContextAlive(context)) {
            return;
        }
        Glide.with(context).asBitmap().
                load(url).into(new CallbackImageTarget(this, imageView, callback, longImageView, imageView));
    }

    /**
     * Loads a bitmap and shows it with rounded corners.
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextAliveUtils.isContextAlive(context)) {
            return;
        }

        Glide.with(context).
                asBitmap().
                load(url).
                override(180, 180).
                centerCrop().
                sizeMultiplier(0.5f).
                placeholder(R.drawable.picture_image_placeholder).
                into(new RoundedImageTarget(this, imageView, context, imageView));
    }

    /**
     * Loads the url straight into the view.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextAliveUtils.isContextAlive(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the url into the view using the picture placeholder drawable.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextAliveUtils.isContextAlive(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    /**
     * Loads a bitmap into the long-image view or the plain view, without a callback.
     */
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        if (!ContextAliveUtils.isContextAlive(context)) {
            return;
        }
        Glide.with(context).asBitmap().
                load(url).into(new LongImageTarget(this, imageView, longImageView, imageView));
    }

    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextAliveUtils.isContextAlive(context)) {
            return;
        }
        Glide.with(context).
                asGif().
                load(url).
                into(imageView);
    }

    public static GlideImageEngine instance;

    public static GlideImageEngine getInstance() {
        // Creates the shared engine lazily; the second null check inside the class lock stops a
        // thread that waited on the lock from building another one.
        if (null == instance) {
            synchronized (GlideImageEngine.class) {
                if (null == instance) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

}
