package cn.briletia.gumpert.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/** A dialog with its own layout: getLayout, then initElements. */
abstract class BaseDialog @JvmOverloads constructor(context: Context?, themeResId: Int = 0) : Dialog(context!!, themeResId) {

    abstract fun getLayout(): Int

    open fun initElements() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content comes first, so initElements can look up the layout's views.
        setContentView(getLayout())
        initWindow()
        initElements()
    }

    /** A see-through window as wide as the screen, so the layout draws the dialog itself. */
    fun initWindow() {
        // A transparent background lets the layout's own shape and corners show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
