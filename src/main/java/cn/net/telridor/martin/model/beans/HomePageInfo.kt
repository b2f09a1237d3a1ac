/*
 * Immutable serializable home-page payload combining one LimitNumber with lists of SearchTitle and
 * WeArticleNewsClassify entries.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable
import java.util.ArrayList

data class HomePageInfo constructor(
        val limit_number:LimitNumber,
        val search_title:ArrayList<SearchTitle>,
        val we_article_news_classify:ArrayList<WeArticleNewsClassify>):Serializable
