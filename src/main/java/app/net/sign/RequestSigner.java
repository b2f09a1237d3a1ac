/*
 * Formats request dates and signs a string built from the request's method, path, date, body
 * length and a digest of the app secret.
 */
package app.net.sign;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public final class RequestSigner {

    @NotNull
    public static final RequestSigner INSTANCE = new RequestSigner();

    @NotNull
    public final String formatDate(long timeStamp) {
        // A new formatter is made on each call, set to GMT with Locale.US so day and month names
        // stay English; for instance 0 formats as Thu, 1 Jan 1970 00:00:00 GMT.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(timeStamp);
    }

    @NotNull
    public final String getAuthorization(@NotNull Request request, @NotNull String date, @NotNull String appKey, @NotNull String appSecret) throws IOException {
        RequestBody body = request.body();
        // With no body the length segment is the text null, since String.valueOf receives a null
        // Long.
        String contentLength = String.valueOf(body == null ? null : Long.valueOf(body.contentLength()));
        String method = request.method();
        String encodedPath = request.url().encodedPath();
        String digest = DigestUtil.INSTANCE.digest(appSecret);
        // Sign string: method&path&date&contentLength&digest(appSecret)
        StringBuilder sb = new StringBuilder();
        sb.append(method);
        sb.append("&");
        sb.append(encodedPath);
        sb.append("&");
        sb.append(date);
        sb.append("&");
        sb.append(contentLength);
        sb.append("&");
        sb.append(digest);
        String signature = DigestUtil.INSTANCE.digest(sb.toString());
        // The result is appKey, a colon, then the signature.
        return appKey + ':' + signature;
    }
}
