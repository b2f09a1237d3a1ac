package ad.csj.callback

/** The CSJ ads' settings. */
object CoreConfig {
    /**
     * App-wide mutable switch; a read always sees the latest value set.
     */
    object Settings {
        /** 激励视频是否显示转化按钮 */
        var isShowDownloadBar = true
    }
}
