/*
 * A full-screen translucent dialog fragment whose title and content panel slides down from the top
 * and slides back up before it closes. Builder collects the title, content and dismiss listener,
 * and show writes title and content into both the fields and the fragment arguments. onCreate
 * reads those arguments back, so a recreated fragment keeps its text. onViewCreated binds the
 * text, makes the content scrollable and starts the slide-in. dismiss plays the slide-out and
 * calls the real dismiss only when that animation ends, after which onDismiss forwards to the
 * listener.
 */
package cn.net.telridor.martin.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.briletia.gumpert.common.base.BaseApplication
import cn.net.telridor.martin.R

/**
 * 从上面下来的dialog
 */
class AppAlertDialog : DialogFragment(), View.OnClickListener {
    /**
     * Kept in the arguments as well, so a recreated dialog shows the same title and content; the
     * dismiss listener is the caller's and is not kept.
     */
    private var mTitle = ""
    private var mContent = ""
    private var mDismissCallback: DialogInterface.OnDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments take priority over the fields. When a key is absent, the field keeps its
        // current value, which is empty by default.
        mTitle = arguments?.getString("title") ?: mTitle
        mContent = arguments?.getString("content") ?: mContent
        setStyle(
            DialogFragment.STYLE_NORMAL,
            android.R.style.Theme_Translucent_NoTitleBar
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // dimAmount 0.8 has an effect only together with FLAG_DIM_BEHIND, so both are set.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val lp = dialog.window!!.attributes
        lp.dimAmount = 0.8f
        dialog.window!!.attributes = lp

        // Touching outside does not close it. If the back key cancels it, the Dialog closes itself
        // without going through the overridden dismiss, so no slide-out plays.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.app_alert_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)

        // Only content_container is animated, so the dim layer appears at once while the panel
        // slides in.
        val slideIn = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.slide_in_from_top)

        requireView().findViewById<TextView>(R.id.tv_title).text = mTitle
        requireView().findViewById<TextView>(R.id.tv_content).text = mContent
        // Lets long content scroll inside the TextView itself.
        requireView().findViewById<TextView>(R.id.tv_content).movementMethod =
            ScrollingMovementMethod.getInstance()
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(slideIn)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Matches the close id from the cn.briletia.gumpert.umeng R class, not this module's R.
            cn.briletia.gumpert.umeng.R.id.close -> dismiss()
        }
    }

    /**
     * Needs the fragment's view to exist, since requireView throws otherwise.
     */
    override fun dismiss() {
        val slideOut = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.slide_out_to_top)
        // 收起动画结束后再真正关闭对话框
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Reaches DialogFragment.dismiss directly; calling dismiss here would start the
                // slide-out again, endlessly.
                super@AppAlertDialog.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(slideOut)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener receives the Dialog and runs before the base class tears the fragment down.
        mDismissCallback?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    private fun setTitle(title: String) {
        mTitle = title
        // Reuses any existing Bundle so title and content share it. Builder.show calls this before
        // the fragment is added, which setting arguments requires.
        arguments = (arguments ?: Bundle()).apply { putString("title", title) }
    }

    private fun setContent(content: String) {
        mContent = content
        arguments = (arguments ?: Bundle()).apply { putString("content", content) }
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        mDismissCallback = dismissListener
    }

    /**
     * Every show builds a new fragment, so one Builder can show several dialogs with the same
     * values.
     */
    class Builder {
        private var title = ""
        private var content = ""
        private var dismissListener: DialogInterface.OnDismissListener? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setDismissListener(dismissListener: DialogInterface.OnDismissListener): Builder {
            this.dismissListener = dismissListener
            return this
        }

        /**
         * The tag goes to the FragmentManager and can later be used to find this dialog.
         */
        fun show(fragmentManager: FragmentManager, tag: String) {
            val dialog = AppAlertDialog()
            dialog.setTitle(title)
            dialog.setContent(content)
            dialog.setOnDismissListener(dismissListener)
            dialog.show(fragmentManager, tag)
        }
    }
}
