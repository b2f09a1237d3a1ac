/*
 * Lets the main page show one of its dialogs at a time. Each type registers a lambda that tries to
 * show its dialog and returns true if it did. popupDialog tries the lambdas in enum order and
 * stops at the first success. start and finish bracket registration, and onDialogClosed must
 * follow each shown dialog.
 */
package cn.net.telridor.martin.ui.main.dialog

import app.util.Logger

/** 主页弹窗管理队列
 * 限制Token弹窗、活动弹窗、搜索联想词弹窗间的弹窗逻辑
 */
object MainPageDialogQueue {
    enum class DialogType { TOKEN, EVENT, SEARCH }

    /**
     * One slot per type, indexed by ordinal, each starting as a lambda that shows nothing.
     */
    private val dialogLogics = Array(DialogType.values().size) { { false } }
    private var isPopupShowing = false

    /** 未结束的start计数，为0时才去弹窗 */
    private var startCount = 0

    private fun popupDialog() {
        if (isPopupShowing) return
        Logger.debug("DialogQueue", "popupDialog")
        dialogLogics.forEachIndexed { i, logic ->
            Logger.debug("DialogQueue", "popupDialog index =" + i)
            if (logic.invoke()) {
                isPopupShowing = true
                dialogLogics[i] = { false } // 清除之前的方法引用
                return
            }
        }
    }

    fun registerDialog(type: DialogType, dialogLogic: () -> Boolean) {
        // Registering the same type again replaces its earlier logic.
        dialogLogics[type.ordinal] = dialogLogic
        if (startCount == 0) {
            popupDialog() // 队列已经初始化完成，注册时就去检查一次有没有需要可弹窗
        }
    }

    fun onDialogClosed() {
        // Without this call, no later dialog would ever be offered.
        isPopupShowing = false
        popupDialog()
    }

    fun start() {
        startCount++
        Logger.debug("DialogQueue", "start " + startCount)
    }

    fun finish() {
        startCount--
        Logger.debug("DialogQueue", "finish " + startCount)
        if (startCount == 0) {
            popupDialog() // 队列循环注册完了
        }
    }
}
