/*
 * Glide bitmap target that reports loading state to the picker's callback and sends the decoded
 * bitmap to one of two views. onLoadStarted shows the loading indicator, and setResource or
 * onLoadFailed hide it. When a bitmap arrives, MediaUtils.isLongImg on its width and height picks
 * either the zoomable subsampling view or the plain ImageView, and the other view is set to GONE.
 */
package app.picture.glide;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;

public class CallbackImageTarget extends ImageViewTarget<Bitmap> {

    public final SubsamplingScaleImageView longImageView;
    public final GlideImageEngine engine;
    public final ImageView imageView;
    /**
     * May be null; each use below checks it first, so a load without a callback still shows the
     * image.
     */
    public final OnImageCompleteCallback callback;


    public CallbackImageTarget(GlideImageEngine engine, ImageView view,
                               OnImageCompleteCallback callback,
                               SubsamplingScaleImageView longImageView, ImageView imageView) {
        super(view);
        this.engine = engine;
        this.callback = callback;
        this.longImageView = longImageView;
        this.imageView = imageView;
    }

    @Override
    public void setResource(@Nullable Bitmap resource) {
        // This runs before the null check, so a null resource only hides the loading state and
        // leaves both views as they were.
        if (callback != null) callback.onHideLoading();
        if (resource != null) {
            // Long images go to the subsampling view, all others to the plain image view
            boolean longImage = MediaUtils.isLongImg(resource.getWidth(),
                    resource.getHeight());
            longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
            imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
            if (longImage) {
                longImageView.setQuickScaleEnabled(true);
                longImageView.setZoomEnabled(true);
                longImageView.setDoubleTapZoomDuration(100);
                longImageView.setMinimumScaleType(2);
                longImageView.setDoubleTapZoomDpi(2);
                // The whole bitmap is handed over through ImageSource.bitmap, and zoom and quick
                // scale are switched on before the image is set.
                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
            } else {
                imageView.setImageBitmap(resource);
            }
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // super puts the error drawable, if there is one, on the view passed to the constructor,
        // which the engine passes as the same ImageView.
        super.onLoadFailed(errorDrawable);
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // The placeholder hook shows the loading state; setResource and a failure hide it.
        super.onLoadStarted(placeholder);
        if (callback != null) {
            callback.onShowLoading();
        }
    }
}
