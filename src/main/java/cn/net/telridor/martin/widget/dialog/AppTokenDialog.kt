/*
 * A full-screen translucent dialog fragment that shows a TokenInfo in one of two layouts chosen by
 * popup_type. Type 1 fills a mixed layout of banner, header row, body text, prices, button and
 * tips; type 2 hides that layout and shows a single clickable image. setData has to run before the
 * view is created, because onViewCreated reads the stored TokenInfo once. The button or the image
 * passes target to the callback, and every dismissal turns clipboard handling off and notifies it.
 */
package cn.net.telridor.martin.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui.visibility.hide
import base.common.lib.ui.view.ext.image.loadUrl
import app.ui.visibility.show
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.common.utils.StringUtils
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.TokenInfo
import cn.net.telridor.martin.utils.ClipBoardUtil
import cn.net.telridor.martin.widget.RoundCoordinateImageView

class AppTokenDialog : DialogFragment() {
    /**
     * Set only by setData and kept neither in the arguments nor in saved state.
     */
    private var mCallBack: TokenDialogCallBack? = null
    private var mTokenInfo: TokenInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            android.R.style.Theme_Translucent_NoTitleBar
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Window access is null-safe here, so a dialog without a window just skips the dimming.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val lp = dialog.window?.attributes
        lp?.dimAmount = 0.8f
        dialog.window?.attributes = lp

        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_token, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()

        }
        // The strike-through is set whatever the type or prices, so the old price is already
        // crossed out whenever the mixed layout shows it.
        requireView().findViewById<TextView>(R.id.tv_old_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG
        mTokenInfo?.apply {
            // Any other value, or a null mTokenInfo, leaves the layout as inflated.
            when (popup_type) {
                1 -> {
                    fillMixType(this)
                }
                2 -> {
                    fillSingleImageType(this)
                }
            }
        }
    }

    private fun fillMixType(info: TokenInfo) {
        // Each optional piece is shown when its data exists and hidden otherwise, so the layout
        // collapses around missing fields.
        if (StringUtils.isNotEmpty(info.banner)) {
            requireView().findViewById<RoundCoordinateImageView>(R.id.iv_image).show()
            requireView().findViewById<RoundCoordinateImageView>(R.id.iv_image).loadUrl(info.banner)
        } else {
            requireView().findViewById<RoundCoordinateImageView>(R.id.iv_image).hide()
        }
        // When mid_info is present the header row shows, with txt and desc defaulting to empty.
        // The avatar is only touched when img is non-null, and a null mid_info reaches the let
        // branch, which hides the row.
        info.mid_info?.apply {
            requireView().findViewById<LinearLayout>(R.id.ll_head_container).show()
            this.img?.apply {
                requireView().findViewById<RoundCoordinateImageView>(R.id.iv_head_image).show()
                requireView().findViewById<RoundCoordinateImageView>(R.id.iv_head_image).loadUrl(this)
            }
            requireView().findViewById<TextView>(R.id.tv_name).text = this.txt ?: ""
            requireView().findViewById<TextView>(R.id.tv_user_intent).text = this.desc ?: ""
        } ?: let { requireView().findViewById<LinearLayout>(R.id.ll_head_container).hide() }

        if (StringUtils.isNotEmpty(info.txt)) {
            requireView().findViewById<TextView>(R.id.tv_content).show()
            requireView().findViewById<TextView>(R.id.tv_content).text = info.txt
        } else {
            requireView().findViewById<TextView>(R.id.tv_content).hide()
        }
        // With price 0 and del_price 30, the container shows only "¥30" struck through, and
        // tv_new_price is left unset.
        if (info.price > 0 || info.del_price > 0) {
            val textContainer = requireView().findViewById<LinearLayout>(R.id.price_container)
            textContainer.show()
            if (info.price > 0) {
                val price = requireView().findViewById<TextView>(R.id.tv_new_price)
                price.text = StringUtils.formatPrice("¥" + info.price)
            }
            if (info.del_price > 0) {
                val delPrice = requireView().findViewById<TextView>(R.id.tv_old_price)
                delPrice.text = "¥" + info.del_price
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.price_container).hide()
        }
        // Button text and tips are written with no show or hide check.
        requireView().findViewById<TextView>(R.id.tv_button).text = info.btn_txt
        requireView().findViewById<TextView>(R.id.tv_tips).text = info.tips
        requireView().findViewById<TextView>(R.id.tv_button).setOnClickListener {
            // The target string is passed on unchanged; with no callback the click does nothing.
            mCallBack?.onTargetClick(info.target)
        }
    }

    private fun fillSingleImageType(info: TokenInfo) {
        // Hiding mix_content removes every view fillMixType would fill; the banner is loaded with
        // no emptiness check.
        requireView().findViewById<LinearLayout>(R.id.mix_content).hide()
        requireView().findViewById<CoordinateImageView>(R.id.iv_single_image).show()
        requireView().findViewById<CoordinateImageView>(R.id.iv_single_image).loadUrl(info.banner)
        requireView().findViewById<CoordinateImageView>(R.id.iv_single_image).setOnClickListener {
            mCallBack?.onTargetClick(info.target)
        }

    }

    /**
     * Every dismiss, whether from the close icon, the back key or externally, turns clipboard
     * handling off and notifies the callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class dismissal work and before the callback is notified.
        ClipBoardUtil.setClipboardEnable(false)
        mCallBack?.onDismiss()
    }
    interface TokenDialogCallBack {
        fun onTargetClick(target: String)
        fun onDismiss()
    }
    /**
     * Has to come before show for onViewCreated to see the data; calling it later does not refresh
     * a visible dialog.
     */
    fun setData(token: TokenInfo, callBack: TokenDialogCallBack) {
        mTokenInfo = token
        mCallBack = callBack
    }
}
