package cn.briletia.core.nebulae.provider

/** The platform's own ads, for every ad type it serves. */
class NebulaeProvider : NebulaeProviderNativeExpress()
