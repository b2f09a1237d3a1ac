/*
 * Inflates getLayoutId without attaching, then in onViewCreated runs the status bar, initView,
 * setListener and bindData in that order, so listeners are set before data arrives; page time goes
 * to Umeng under getPageName.
 */
package cn.net.telridor.martin.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.umeng.UmengManager
import com.gyf.immersionbar.ImmersionBar

/**
 * The app's tabs: the layout, the status bar, then initView, setListener and bindData; each page's
 * visits are counted under its name.
 */
abstract class BaseAppFragment : Fragment() {
    /**
     * Set in onAttach; reading it before the fragment is attached throws, as the lateinit is not
     * yet initialized.
     */
    protected lateinit var mContext: Context

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun bindData()

    open fun setListener() {}

    open fun getPageName(): String = javaClass.simpleName

    open fun needImmersionBar(): Boolean = true

    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (needImmersionBar()) initImmersionBar()
        initView()
        setListener()
        bindData()
    }

    override fun onResume() {
        super.onResume()
        UmengManager.onPageStart(mContext, getPageName())
    }

    override fun onPause() {
        super.onPause()
        UmengManager.onPageEnd(mContext, getPageName())
    }
}
