/*
 * Maps tab kinds to the integer codes 1, 2 and 4 and back.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * 首页、我的、网站
 */
enum class MainPageTabType(val value:Int): Serializable{
    HOME(1),MINE(2),WEB(4);
    companion object{
        /**
         * Unmatched codes, such as 3 or 0, fall back to HOME rather than failing.
         */
        fun fromValue(value:Int): MainPageTabType {
            return when(value){
                HOME.value -> HOME
                MINE.value -> MINE
                WEB.value -> WEB
                else -> HOME
            }
        }
    }
}
