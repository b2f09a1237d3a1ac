/*
 * Shows a full-screen, four-page onboarding guide; a tap on the last page saves the app version
 * code and opens MainActivity. GuideAdapter creates one GuideViewHolder per page from
 * item_view_guide_page. bindPage picks the page image by position and shows the tap area only on
 * the final page. The tap handler stores the version under lastGuideVersionKey and then calls
 * navigateToMain, which starts MainActivity and finishes this activity.
 */
package cn.net.telridor.martin.ui.guide

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.net.telridor.martin.R
import cn.net.telridor.martin.ui.BaseAppActivity
import cn.net.telridor.martin.ui.main.MainActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.item_view_guide_page.view.*
import app.util.DeviceInfo
import app.util.storage.prefs.putPreference as put

class GuideActivity : BaseAppActivity() {
    companion object {
        const val lastGuideVersionKey = "PREF_LAST_SHOW_GUIDE_VERSION"
    }

    private fun navigateToMain() {
        val intent = Intent(this@GuideActivity, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the activities
            // above it, instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(intent)
        overridePendingTransition(R.anim.alpha_to_opaque, R.anim.alpha_to_transparent)
        // Finishing keeps Back from returning to the guide.
        finish()
    }

    override fun getPageName(): String  = "新功能介绍页"

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun initView() {
        view_pager.adapter = GuideAdapter()
    }

    override fun bindData() {

    }

    inner class GuideAdapter : RecyclerView.Adapter<GuideViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_view_guide_page, parent, false)
            return GuideViewHolder(rootView)
        }

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bindPage(position)
        }

        /**
         * Must match positions 0 to 3 handled in bindPage; a larger count would leave the extra
         * pages without an image set by bindPage.
         */
        override fun getItemCount(): Int = 4

    }

    inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView by lazy { itemView.iv_page_image }
        private val clickSpan: View by lazy { itemView.view_click_span }

        fun bindPage(position: Int) {
            when (position) {
                0 -> imageView.setImageResource(R.drawable.bkg_guide_1)
                1 -> imageView.setImageResource(R.drawable.bkg_guide_2)
                2 -> imageView.setImageResource(R.drawable.bkg_guide_3)
                3 -> { imageView.setImageResource(R.drawable.bkg_guide_4) }
            }
            if (position == 3) {
                clickSpan.visibility = View.VISIBLE
                clickSpan.setOnClickListener {
                    this@GuideActivity.put(lastGuideVersionKey, DeviceInfo.getVersionCode(this@GuideActivity))

                    navigateToMain()
                }
            } else {
                // Holders are recycled, so the span is hidden again on the other pages; otherwise
                // a view reused from the last page would stay tappable.
                clickSpan.visibility = View.GONE
            }

        }
    }
}
