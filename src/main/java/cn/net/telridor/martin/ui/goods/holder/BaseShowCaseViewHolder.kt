/*
 * Declares the shared base for showcase list holders, fixing their bound item type to
 * SatelLinkDataWrapper<AdAndArticle>.
 */
package cn.net.telridor.martin.ui.goods.holder

import android.view.View
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.net.telridor.martin.model.beans.AdAndArticle
import cn.net.telridor.martin.ui.BaseRecyclerViewHolder

abstract class BaseShowCaseViewHolder(itemView: View): BaseRecyclerViewHolder<SatelLinkDataWrapper<AdAndArticle>>(itemView)
