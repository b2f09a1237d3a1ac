/*
 * Serializable holder of a nullable image URL and a Base64 thumbnail string.
 */
package cn.net.telridor.martin.ui.web

import java.io.Serializable

data class ImageBean(
    var url: String?,          // 图片地址
    var base64Thumbnail: String, // 缩略图（Base64）
) : Serializable
