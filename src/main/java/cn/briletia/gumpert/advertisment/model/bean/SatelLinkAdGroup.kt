package cn.briletia.gumpert.advertisment.model.bean

/** The ads of one position, in the server's order. */
class SatelLinkAdGroup : ArrayList<SatelLinkAd>()
