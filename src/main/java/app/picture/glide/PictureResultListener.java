/*
 * Picture selector result listener that only writes log lines under PictureEngineProvider's tag:
 * the number of selected items on a result, and a fixed message on cancel.
 */
package app.picture.glide;

import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class PictureResultListener implements OnResultCallbackListener<LocalMedia> {
    public final PictureEngineProvider engine;

    public PictureResultListener(PictureEngineProvider engine) {
        this.engine = engine;
    }

    @Override
    public void onResult(List<LocalMedia> list) {
        Log.i(PictureEngineProvider.getTag(), "onResult:" + list.size());
    }

    @Override
    public void onCancel() {
        Log.i(PictureEngineProvider.getTag(), "PictureSelector onCancel");
    }
}
