/*
 * Exposes one compile-time integer constant through a class that cannot be instantiated.
 */
package com.app.core;

public final class R$xml {
    public static final int file_paths = 2132017152;

    /**
     * A private constructor stops callers from creating instances.
     */
    private R$xml() {
    }
}
