/*
 * Stand-in (stubs/) for the desugar runtime's ThrowableExtension, which Android's build tools put
 * into an app and no Maven registry serves. Only the member the app calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
