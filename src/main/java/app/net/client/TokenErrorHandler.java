/*
 * Extends NetRepository's error handling. The parent builds the error result first. When that
 * result's status is ERROR_CODE_TOKEN_INVALID (1004), UserManager is told to handle the token
 * error, and the same result is then returned unchanged.
 */
package app.net.client;

import cn.briletia.gumpert.common.model.APIResult;

import app.config.ErrorCodes;
import app.config.UserManager;

import app.net.NetRepository;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TokenErrorHandler extends NetRepository {

    @Override
    public @NotNull APIResult.Error handleError(@NotNull Exception exception, @NotNull String errorMessage) throws IOException {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        APIResult.Error err = super.handleError(exception, errorMessage);
        // Any other status passes through with no side effect.
        if (err.getException().getStatus() == ErrorCodes.ERROR_CODE_TOKEN_INVALID) {
            UserManager.INSTANCE.handleTokenError();
        }
        return err;
    }
}
