/*
 * Singleton holder with one shared instance and no other members.
 */
package app.util;

import org.jetbrains.annotations.NotNull;

public final class Shared {

    @NotNull
    public static final Shared INSTANCE = new Shared();
}
