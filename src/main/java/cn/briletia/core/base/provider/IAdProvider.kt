package cn.briletia.core.base.provider

import android.view.ViewGroup

/** What the banner relay shows through: a provider that has a loaded banner puts it in a container. */
interface IAdProvider {
    /**
     * Called on the provider that loaded the banner; BaseAdProvider's default does nothing.
     */
    fun showAd(container: ViewGroup)
}
