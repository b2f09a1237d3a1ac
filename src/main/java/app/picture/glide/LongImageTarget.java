/*
 * Glide bitmap target that shows the decoded image in either a zoomable subsampling view or a
 * plain ImageView, with no loading callback. MediaUtils.isLongImg on the bitmap's width and height
 * picks the view; the chosen view becomes visible and the other is set to GONE.
 */
package app.picture.glide;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;

public class LongImageTarget extends ImageViewTarget<Bitmap> {
    public final SubsamplingScaleImageView longImageView;
    public final GlideImageEngine engine;
    public final ImageView imageView;

    public LongImageTarget(GlideImageEngine engine, ImageView view, SubsamplingScaleImageView longImageView, ImageView imageView) {
        super(view);
        this.engine = engine;
        this.longImageView = longImageView;
        this.imageView = imageView;
    }

    @Override
    public void setResource(@Nullable Bitmap resource) {
        // A null resource changes nothing, so both views keep their current visibility and
        // content.
        if (resource != null) {
            // Long images go to the subsampling view, all others to the plain image view
            boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
            longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
            imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
            if (longImage) {
                longImageView.setQuickScaleEnabled(true);
                longImageView.setZoomEnabled(true);
                longImageView.setDoubleTapZoomDuration(100);
                longImageView.setMinimumScaleType(2);
                longImageView.setDoubleTapZoomDpi(2);
                // The explicit starting state is built from a scale of 0, a centre at (0, 0) and
                // orientation 0.
                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
            } else {
                imageView.setImageBitmap(resource);
            }
        }
    }
}
