/*
 * Immutable serializable group of articles, home icons and hot cars, held as mutable ArrayLists
 * rather than read-only Lists.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable
import java.util.ArrayList

data class HomeArticleGroup constructor(
        val articles:ArrayList<Article>,
        val home_icons: ArrayList<HomeIcon>,
        val hot_cars: ArrayList<HotCars>
): Serializable
