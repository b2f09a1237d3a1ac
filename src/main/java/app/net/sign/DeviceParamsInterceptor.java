/*
 * Rewrites each outgoing OkHttp request as a POST whose form body carries a fixed set of device,
 * app, screen, network and location fields, and then signs it. intercept keeps the caller's own
 * fields only when its body is a FormBody, appending them after the common set through mergeBody.
 * Any other body, or none, is replaced by the common set alone from createBody. The date string is
 * made once and used in both the P-Date header and the signature. Signing runs on the already
 * rebuilt request, so the length and path it covers are the ones that get sent.
 */
package app.net.sign;

import android.os.Build;

import cn.briletia.core.manager.NebulaeManager;
import cn.briletia.gumpert.advertisment.SatelLinkManager;
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService;
import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.common.utils.NetUtil;

import app.util.DeviceInfo;
import app.util.ScreenInfo;

import app.identity.DeviceIdentity;

import java.io.IOException;
import java.util.UUID;

import kotlin.Pair;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class DeviceParamsInterceptor implements Interceptor {
    /**
     * Builds the common field set used when the request has no form body; every value is read
     * afresh on each call, so location, network and ids reflect the moment of the request.
     */
    private final RequestBody createBody() {
        FormBody.Builder builder = new FormBody.Builder();
        String deviceOaid = DeviceIdentity.getOAID(BaseApplication.Companion.getContext());
        String oaid;
        // Falls back to the Android id only when the OAID is empty.
        if (deviceOaid.length() > 0) {
            oaid = DeviceIdentity.getOAID(BaseApplication.Companion.getContext());
        } else {
            oaid = DeviceInfo.INSTANCE.getAndroidId(BaseApplication.Companion.getContext());
        }
        Pair<Double, Double> location = SatelLinkManager.INSTANCE.getLocation();
        // A new random UUID on each pass, so a retried call that goes through this interceptor
        // again gets a different req_id.
        String uuid = UUID.randomUUID().toString();
        builder.addEncoded("req_id", uuid);
        builder.addEncoded("version", "1.3.3");
        builder.addEncoded("user_agent", SatelLinkApiService.Companion.getUserAgent());
        builder.addEncoded("android_id", DeviceInfo.INSTANCE.getAndroidId(BaseApplication.Companion.getContext()));
        builder.addEncoded("oaid", oaid);
        builder.addEncoded("ip", "");
        builder.addEncoded("city_id", SatelLinkManager.INSTANCE.getCityId());
        builder.addEncoded("app_name", DeviceInfo.INSTANCE.getAppName(BaseApplication.Companion.getContext()));
        builder.addEncoded("app_version", DeviceInfo.INSTANCE.getAppVersion(BaseApplication.Companion.getContext()));
        builder.addEncoded("app_package", DeviceInfo.INSTANCE.getPackageName(BaseApplication.Companion.getContext()));
        builder.addEncoded("mac", DeviceInfo.INSTANCE.getMac(BaseApplication.Companion.getContext()));
        builder.addEncoded("model", Build.MODEL);
        builder.addEncoded("brand", Build.BRAND);
        builder.addEncoded("imsi", DeviceInfo.INSTANCE.getImsi(BaseApplication.Companion.getContext()));
        builder.addEncoded("imei", DeviceInfo.INSTANCE.getImei(BaseApplication.Companion.getContext()));
        builder.addEncoded("os_type", "android");
        builder.addEncoded("os_version", Build.VERSION.RELEASE);
        // Screen numbers are turned into text by string concatenation, so a width of 1080 is sent
        // as 1080.
        builder.addEncoded("device_width", "" + ScreenInfo.INSTANCE.getWidth(BaseApplication.Companion.getContext()));
        builder.addEncoded("device_height", "" + ScreenInfo.INSTANCE.getHeight(BaseApplication.Companion.getContext()));
        builder.addEncoded("dpi", "" + ScreenInfo.INSTANCE.getDpi(BaseApplication.Companion.getContext()));
        builder.addEncoded("density", "" + ScreenInfo.INSTANCE.getDensity(BaseApplication.Companion.getContext()));
        builder.addEncoded("network", NetUtil.INSTANCE.getNetworkName());
        builder.addEncoded("connection_type", NetUtil.INSTANCE.getConnectionType().getValue());
        builder.addEncoded("appstore_version", String.valueOf(DeviceInfo.INSTANCE.getAppStoreVersion(BaseApplication.Companion.getContext())));
        // Latitude is the first element of the location pair and longitude the second, each
        // written with String.valueOf; for instance 30.5 is sent as 30.5.
        builder.addEncoded("latitude", String.valueOf(location.getFirst().doubleValue()));
        builder.addEncoded("longitude", String.valueOf(location.getSecond().doubleValue()));
        builder.addEncoded("boot_mark", NebulaeManager.INSTANCE.getBootMark());
        builder.addEncoded("update_mark", NebulaeManager.INSTANCE.getUpdateMark());
        return builder.build();
    }

    /**
     * Same common fields as createBody, followed by the request's own fields. A name the caller
     * also sets therefore appears twice, with the common one first, since FormBody keeps repeated
     * names rather than replacing them.
     */
    private final RequestBody mergeBody(FormBody formBody) {
        FormBody.Builder builder = new FormBody.Builder();
        Pair<Double, Double> location = SatelLinkManager.INSTANCE.getLocation();
        // Same oaid choice as createBody: the OAID when non-empty, otherwise the Android id.
        String deviceOaid = DeviceIdentity.getOAID(BaseApplication.Companion.getContext());
        String oaid;
        if (deviceOaid.length() > 0) {
            oaid = DeviceIdentity.getOAID(BaseApplication.Companion.getContext());
        } else {
            oaid = DeviceInfo.INSTANCE.getAndroidId(BaseApplication.Companion.getContext());
        }
        String uuid = UUID.randomUUID().toString();
        builder.addEncoded("req_id", uuid);
        builder.addEncoded("version", "1.3.3");
        builder.addEncoded("user_agent", SatelLinkApiService.Companion.getUserAgent());
        builder.addEncoded("android_id", DeviceInfo.INSTANCE.getAndroidId(BaseApplication.Companion.getContext()));
        builder.addEncoded("oaid", oaid);
        builder.addEncoded("ip", "");
        builder.addEncoded("city_id", SatelLinkManager.INSTANCE.getCityId());
        builder.addEncoded("app_name", DeviceInfo.INSTANCE.getAppName(BaseApplication.Companion.getContext()));
        builder.addEncoded("app_version", DeviceInfo.INSTANCE.getAppVersion(BaseApplication.Companion.getContext()));
        builder.addEncoded("app_package", DeviceInfo.INSTANCE.getPackageName(BaseApplication.Companion.getContext()));
        builder.addEncoded("mac", DeviceInfo.INSTANCE.getMac(BaseApplication.Companion.getContext()));
        builder.addEncoded("model", Build.MODEL);
        builder.addEncoded("brand", Build.BRAND);
        builder.addEncoded("imsi", DeviceInfo.INSTANCE.getImsi(BaseApplication.Companion.getContext()));
        builder.addEncoded("imei", DeviceInfo.INSTANCE.getImei(BaseApplication.Companion.getContext()));
        builder.addEncoded("os_type", "android");
        builder.addEncoded("os_version", Build.VERSION.RELEASE);
        builder.addEncoded("device_width", "" + ScreenInfo.INSTANCE.getWidth(BaseApplication.Companion.getContext()));
        builder.addEncoded("device_height", "" + ScreenInfo.INSTANCE.getHeight(BaseApplication.Companion.getContext()));
        builder.addEncoded("dpi", "" + ScreenInfo.INSTANCE.getDpi(BaseApplication.Companion.getContext()));
        builder.addEncoded("density", "" + ScreenInfo.INSTANCE.getDensity(BaseApplication.Companion.getContext()));
        builder.addEncoded("network", NetUtil.INSTANCE.getNetworkName());
        builder.addEncoded("connection_type", NetUtil.INSTANCE.getConnectionType().getValue());
        builder.addEncoded("appstore_version", String.valueOf(DeviceInfo.INSTANCE.getAppStoreVersion(BaseApplication.Companion.getContext())));
        builder.addEncoded("latitude", String.valueOf(location.getFirst().doubleValue()));
        builder.addEncoded("longitude", String.valueOf(location.getSecond().doubleValue()));
        builder.addEncoded("boot_mark", NebulaeManager.INSTANCE.getBootMark());
        builder.addEncoded("update_mark", NebulaeManager.INSTANCE.getUpdateMark());
        // Append the request's own form fields after the common ones
        int size = formBody.size();
        for (int i = 0; i < size; i++) {
            // Names and values are read in their encoded form and added back with addEncoded, so
            // they are not encoded a second time.
            builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
        }
        return builder.build();
    }

    @Override // okhttp3.Interceptor
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The time is taken once so that the P-Date header and the signature share the same date
        // string; formatting it twice could straddle a second and make them differ.
        long currentTimeMillis = System.currentTimeMillis();
        String date = RequestSigner.INSTANCE.formatDate(currentTimeMillis);
        RequestBody body = request.body();
        // post() sets the method to POST whatever the original method was. A body that is not a
        // FormBody, including a missing one, is dropped and replaced by createBody().
        Request build = request.newBuilder().post(body instanceof FormBody ? mergeBody((FormBody) body) : createBody()).addHeader("P-Date", date).addHeader("Content-Type", "application/json").build();
        // The signature is computed from build, the rebuilt request, so its content length and
        // path match the body being sent; the result is added as X-Satel-Authorization on a
        // further copy.
        return chain.proceed(build.newBuilder().addHeader("X-Satel-Authorization", RequestSigner.INSTANCE.getAuthorization(build, date, SatelLinkApiService.Companion.getAppKey(), SatelLinkApiService.Companion.getAppSecret())).build());
    }
}
