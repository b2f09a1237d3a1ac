/*
 * Four TextView labels are laid over the player's corners and wired to a ControlWrapper that the
 * player hands over in attach. Mute and play taps, play-state changes and progress ticks are
 * passed on to the listeners set from outside. Progress reaches those listeners in whole seconds.
 */
package cn.net.telridor.martin.widget.ad

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

/**
 * The feed video ad's controls over the player: the ad tip, skip, mute and play/pause, and the
 * playback progress handed to its listener.
 */
class AdControlView(context: Context) : FrameLayout(context), IControlComponent {
    /** What the controls report to the feed. */
    interface AdControlListener {
        /**
         * Receives the VideoView play-state value on every change.
         */
        fun onStateChanged(state: Int)

        /**
         * The play label only reports the tap; the listener decides whether togglePlay runs.
         */
        fun onPlayToggle()
    }

    /**
     * Null until attach is called. Every use is null-safe, so taps made before attach only change
     * the labels and call the listeners.
     */
    private var wrapper: ControlWrapper? = null
    private var listener: AdControlListener? = null
    private var progressListener: ((Int, Int) -> Unit)? = null
    private var volumeListener: ((Boolean) -> Unit)? = null
    /**
     * Starts false, matching the "静音" label. The first tap sets it to true, unmutes the player,
     * shows "声音" and passes true on. The player's own mute state is not set here until the first
     * tap.
     */
    private var volumeEnabled = false

    /**
     * Each label adds itself to this FrameLayout, so this line fixes the label's corner.
     */
    private val tip = label("广告", Gravity.TOP or Gravity.START)
    private val skip = label("跳过", Gravity.TOP or Gravity.END)
    private val volume = label("静音", Gravity.BOTTOM or Gravity.END)
    private val play = label("暂停", Gravity.BOTTOM or Gravity.START)

    init {
        volume.setOnClickListener {
            volumeEnabled = !volumeEnabled
            wrapper?.isMute = !volumeEnabled
            volume.text = if (volumeEnabled) "声音" else "静音"
            volumeListener?.invoke(volumeEnabled)
        }
        play.setOnClickListener { listener?.onPlayToggle() }
    }

    /**
     * Padding is in raw pixels, so it does not scale with screen density.
     */
    private fun label(text: String, gravity: Int) = TextView(context).also {
        it.text = text
        it.setTextColor(Color.WHITE)
        it.setBackgroundColor(Color.parseColor("#99000000"))
        it.setPadding(16, 8, 16, 8)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    fun setTipState(visibility: Int) {
        tip.visibility = visibility
    }

    fun setSkipState(visibility: Int) {
        skip.visibility = visibility
    }

    fun setListener(listener: AdControlListener) {
        this.listener = listener
    }

    /**
     * Called with both values already converted to seconds.
     */
    fun setProgressListener(listener: (duration: Int, position: Int) -> Unit) {
        progressListener = listener
    }

    fun setVolumeListener(listener: (Boolean) -> Unit) {
        volumeListener = listener
    }

    /**
     * Does nothing before attach.
     */
    fun togglePlay() {
        wrapper?.togglePlay()
    }

    override fun attach(controlWrapper: ControlWrapper) {
        wrapper = controlWrapper
    }

    override fun getView(): View = this

    /**
     * Left empty, so the controls stay shown whatever the controller does.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {
        // The label reads "暂停" only while playing, and "播放" in every other state.
        play.text = if (playState == VideoView.STATE_PLAYING) "暂停" else "播放"
        listener?.onStateChanged(playState)
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {
        // Integer division drops the milliseconds; for example, 15999 ms becomes 15.
        progressListener?.invoke(duration / 1000, position / 1000)
    }

    override fun onLockStateChanged(isLocked: Boolean) {}
}
