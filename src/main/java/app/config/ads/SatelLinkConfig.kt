/*
 * Picks ad platform credentials and placement identifiers from string resources according to the
 * environment. Key, secret, media id and position keys switch between online and test resources
 * through Hosts.isOnlineMode. SDK placement ids switch on NebulaeManager.isDebugMode instead, and
 * the two flags are read independently. Nothing is cached; each call reads its resource again.
 */
package app.config.ads

import app.config.Hosts
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.common.base.BaseApplication
import cn.net.telridor.martin.R
import cn.net.telridor.martin.consts.satellink.SatelLinkPositions

object SatelLinkConfig {

    /**
     * Returns the production key in online mode and the test key otherwise, where otherwise means
     * only api_env equal to test.
     */
    fun getSatelLinkKey(): String {
        return if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.satellink_key)
        } else {
            BaseApplication.CONTEXT.getString(R.string.satellink_test_key)
        }
    }

    fun getSatelLinkSecret(): String {
        return if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.satellink_secret)
        } else {
            BaseApplication.CONTEXT.getString(R.string.satellink_test_secret)
        }
    }

    fun getSatelLinkMediaId(): String {
        return if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.satellink_media_id)
        } else {
            BaseApplication.CONTEXT.getString(R.string.satellink_test_media_id)
        }
    }

    fun getPositionKey(position: SatelLinkPositions): String {
        // This when is used as an expression over the enum with no else, so a new
        // SatelLinkPositions constant fails to compile here until it gets its own branch.
        return when (position) {
            SatelLinkPositions.SPLASH -> {
                if (Hosts.isOnlineMode()) {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_splash)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_test_splash)
                }
            }
            SatelLinkPositions.INTER -> {
                if (Hosts.isOnlineMode()) {
                    // INTER reads the event_dialog resources rather than resources named after
                    // INTER.
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_event_dialog)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_test_event_dialog)
                }
            }
            SatelLinkPositions.BANNER -> {
                if (Hosts.isOnlineMode()) {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_mine_banner)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_test_mine_banner)
                }
            }
            // MINE_SERVICES has its own position keys here but shares the banner placement in
            // getSdkPlacementId.
            SatelLinkPositions.MINE_SERVICES -> {
                if (Hosts.isOnlineMode()) {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_mine_service)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_test_mine_service)
                }
            }
            SatelLinkPositions.GOODS_RECOMMEND -> {
                if (Hosts.isOnlineMode()) {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_goods_recommend)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.satellink_pos_test_goods_recommend)
                }
            }
        }
    }


    fun getSdkPlacementId(position: SatelLinkPositions): String {
        // Unlike getPositionKey, this when has an else, so positions without their own branch,
        // such as MINE_SERVICES and GOODS_RECOMMEND, get the banner placement without any error.
        return when (position) {
            SatelLinkPositions.SPLASH -> {
                // The choice is made by NebulaeManager.isDebugMode, not Hosts.isOnlineMode, and
                // the test resource comes first, the reverse of the branch order in
                // getPositionKey.
                if (NebulaeManager.isDebugMode) {
                    BaseApplication.CONTEXT.getString(R.string.sdk_test_splash)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.sdk_splash)
                }
            }
            SatelLinkPositions.INTER -> {
                if (NebulaeManager.isDebugMode) {
                    BaseApplication.CONTEXT.getString(R.string.sdk_test_inter)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.sdk_inter)
                }
            }
            SatelLinkPositions.BANNER -> {
                if (NebulaeManager.isDebugMode) {
                    BaseApplication.CONTEXT.getString(R.string.sdk_test_banner)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.sdk_banner)
                }
            }
            else -> {
                if (NebulaeManager.isDebugMode) {
                    BaseApplication.CONTEXT.getString(R.string.sdk_test_banner)
                } else {
                    BaseApplication.CONTEXT.getString(R.string.sdk_banner)
                }
            }
        }
    }
}
