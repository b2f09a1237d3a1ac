package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * The common type of the home list's items: articles, cars and the ads placed between them.
 */
abstract class AdAndArticle : Serializable
