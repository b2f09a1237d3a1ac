/*
 * Plugs Glide into the picture selector library: createEngine returns the shared GlideImageEngine,
 * and each call to getResultCallbackListener returns a new PictureResultListener bound to this
 * provider. TAG is the log tag that listener writes under.
 */
package app.picture.glide;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureEngineProvider implements PictureSelectorEngine {
    public final static String TAG = "g";

    public static String getTag() {
        return TAG;
    }

    @Override
    public ImageEngine createEngine() {
        return GlideImageEngine.getInstance();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new PictureResultListener(this);
    }
}
