package lib.sdk.core.nebulae.splash

/** How long a splash ad stays. */
object SplashTimeConfig {
    object Default {
        /**
         * 5000 ms, i.e. a five-second splash.
         */
        fun countDownTime(): Long = 5000L
    }
}
