/*
 * Defines the request header names that HeaderInterceptor attaches to every call, all sharing the
 * X-Briletia- prefix. They are compile-time string constants, so other classes embed the literal
 * when compiled. A changed value therefore reaches other classes only after they are recompiled,
 * and any change alters what the server receives.
 */
package app.net.client;

import org.jetbrains.annotations.NotNull;

public final class HeaderNames {
    @NotNull public final static HeaderNames INSTANCE = new HeaderNames();

    @NotNull public final static String PUSH_OPEN_HEADER = "X-Briletia-Push-Open";
    @NotNull public final static String ACCESS_TOKEN_HEADER = "X-Briletia-Access-Token";
    @NotNull public final static String ANDROID_ID_HEADER = "X-Briletia-Android-Id";
    @NotNull public final static String OAID_HEADER = "X-Briletia-Oaid";
    /**
     * Carries the city id, or "1" when no city is known.
     */
    @NotNull public final static String CITY_ID_HEADER = "X-Briletia-City-Id";
    @NotNull public final static String APP_NAME_HEADER = "X-Briletia-App-Name";
    /**
     * Sent with the same version name as APP_VERSION_HEADER. APP_NAME_HEADER and
     * APP_PACKAGE_HEADER likewise both carry the package name.
     */
    @NotNull public final static String VERSION_HEADER = "X-Briletia-Version";
    @NotNull public final static String APP_PACKAGE_HEADER = "X-Briletia-App-Package";
    @NotNull public final static String APP_VERSION_HEADER = "X-Briletia-App-Version";
    @NotNull public final static String MAC_HEADER = "X-Briletia-Mac";
    @NotNull public final static String MODEL_HEADER = "X-Briletia-Model";
    @NotNull public final static String BRAND_HEADER = "X-Briletia-Brand";
    @NotNull public final static String IMSI_HEADER = "X-Briletia-Imsi";
    @NotNull public final static String IMEI_HEADER = "X-Briletia-Imei";
    @NotNull public final static String OS_TYPE_HEADER = "X-Briletia-Os-Type";
    @NotNull public final static String OS_VERSION_HEADER = "X-Briletia-Os-Version";
    @NotNull public final static String DEVICE_WIDTH_HEADER = "X-Briletia-Device-Width";
    @NotNull public final static String DEVICE_HEIGHT_HEADER = "X-Briletia-Device-Height";
    @NotNull public final static String DPI_HEADER = "X-Briletia-Dpi";
    @NotNull public final static String DENSITY_HEADER = "X-Briletia-Density";
    @NotNull public final static String NETWORK_HEADER = "X-Briletia-Network";
    @NotNull public final static String CONNECTION_TYPE_HEADER = "X-Briletia-Connection-Type";
    /**
     * Both coordinates are sent as empty strings when no location is available.
     */
    @NotNull public final static String LONGITUDE_HEADER = "X-Briletia-Longitude";
    @NotNull public final static String LATITUDE_HEADER = "X-Briletia-Latitude";
    @NotNull public final static String PUSH_TOKEN_HEADER = "X-Briletia-Push-Token";
    @NotNull public final static String CHANNEL_HEADER = "X-Briletia-Channel";
}
