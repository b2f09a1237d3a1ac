// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: the "not interested" menu's callback.
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
