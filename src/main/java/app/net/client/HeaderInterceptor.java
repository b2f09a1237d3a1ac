/*
 * Adds a fixed set of headers to every outgoing OkHttp request, then passes the rebuilt request
 * down the chain. The headers describe the app build, device hardware and identifiers, screen
 * metrics, network state, location, push token and distribution channel. Header names come from
 * HeaderNames. Each value is read anew on every call from singleton providers, Build fields and
 * the application context, so nothing is cached between requests. getGmtDate separately formats
 * the current time as an English GMT date string.
 */
package app.net.client;

import android.location.Location;
import android.os.Build;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.common.model.WeicheCity;
import cn.briletia.gumpert.common.utils.NetUtil;
import cn.net.telridor.martin.R;

import app.config.UserManager;
import app.identity.DeviceIdentity;
import app.location.LocationProvider;
import app.push.PushTokenProvider;
import app.ui.tab.ChannelProvider;
import app.util.DeviceInfo;
import app.util.ScreenInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class HeaderInterceptor implements Interceptor {
    /**
     * Returns the current time formatted as a GMT date string.
     *
     * @return the formatted time as a string.
     */
    public final @NotNull String getGmtDate() {
        // Wall-clock milliseconds since the epoch, which the formatter converts to calendar fields
        // in the GMT zone.
        long timeStamp = System.currentTimeMillis();
        SimpleDateFormat gmtDateFormat;

        // Set locale to en-us to maintain English date format.
        gmtDateFormat = new SimpleDateFormat(
                "EEE, d MMM yyyy HH:mm:ss 'GMT'",
                Locale.US);
        // Without this zone, the formatter would print device-local time while the pattern still
        // appends a literal GMT.
        gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The long is boxed and passed to DateFormat.format(Object), which treats a Number as
        // epoch milliseconds. Because a new formatter is built on each call, no SimpleDateFormat
        // instance is shared between calls; that class is not thread-safe.
        return gmtDateFormat.format(timeStamp);
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        // A missing city falls back to the city id header value "1".
        WeicheCity city = LocationProvider.INSTANCE.getCity();
        // Latitude and longitude come from two separate getLocation calls, each null-checked on
        // its own, so they can come from different readings. A null location yields an empty
        // header value rather than leaving the header out.
        Location latitudeLocation = LocationProvider.INSTANCE.getLocation();
        Location longitudeLocation = LocationProvider.INSTANCE.getLocation();
        // newBuilder copies the original request, and addHeader appends rather than replaces, so a
        // name the caller already set is sent twice. OkHttp throws on a null header value or one
        // with non-ASCII characters, so every provider must return a printable string. The numeric
        // screen values become strings by concatenation with an empty string.
        Request newRequest = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader(HeaderNames.ACCESS_TOKEN_HEADER, UserManager.INSTANCE.getAccessToken())
                .addHeader(HeaderNames.ANDROID_ID_HEADER, DeviceInfo.INSTANCE.getAndroidId(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.OAID_HEADER, DeviceIdentity.getOAID(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.CITY_ID_HEADER, city != null ? Integer.valueOf(city.getId()).toString() : "1")
                .addHeader(HeaderNames.APP_NAME_HEADER, DeviceInfo.INSTANCE.getPackageName(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.APP_VERSION_HEADER, DeviceInfo.INSTANCE.getVersionName(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.VERSION_HEADER, DeviceInfo.INSTANCE.getVersionName(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.APP_PACKAGE_HEADER, DeviceInfo.INSTANCE.getPackageName(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.MAC_HEADER, DeviceInfo.INSTANCE.getMacAddress(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.MODEL_HEADER, Build.MODEL)
                .addHeader(HeaderNames.BRAND_HEADER, Build.BRAND)
                .addHeader(HeaderNames.IMSI_HEADER, DeviceInfo.INSTANCE.getImsi(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.IMEI_HEADER, DeviceInfo.INSTANCE.getImei(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.OS_TYPE_HEADER, "android")
                .addHeader(HeaderNames.OS_VERSION_HEADER, Build.VERSION.RELEASE)
                .addHeader(HeaderNames.DEVICE_WIDTH_HEADER, "" + ScreenInfo.INSTANCE.getWidth(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.DEVICE_HEIGHT_HEADER, "" + ScreenInfo.INSTANCE.getHeight(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.DPI_HEADER, "" + ScreenInfo.INSTANCE.getDpi(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.DENSITY_HEADER, "" + ScreenInfo.INSTANCE.getDensity(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.NETWORK_HEADER, NetUtil.INSTANCE.getNetworkName())
                .addHeader(HeaderNames.CONNECTION_TYPE_HEADER, NetUtil.INSTANCE.getConnectionType().getValue())
                .addHeader(HeaderNames.LATITUDE_HEADER, latitudeLocation != null ? Double.valueOf(latitudeLocation.getLatitude()).toString() : "")
                .addHeader(HeaderNames.LONGITUDE_HEADER, longitudeLocation != null ? Double.valueOf(longitudeLocation.getLongitude()).toString() : "")
                .addHeader(HeaderNames.PUSH_TOKEN_HEADER, PushTokenProvider.INSTANCE.getPushToken(BaseApplication.Companion.getCONTEXT()))
                .addHeader(HeaderNames.CHANNEL_HEADER, ChannelProvider.INSTANCE.getChannel())
                .addHeader(HeaderNames.PUSH_OPEN_HEADER,BaseApplication.Companion.getCONTEXT().getString(R.string.push_open))
                .build();
        // Only the request is changed; the response from the rest of the chain is returned as is.
        return chain.proceed(newRequest);
    }
}
