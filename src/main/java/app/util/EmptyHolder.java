/*
 * Declares a final class without fields or methods, so it holds no state.
 */
package app.util;

public final class EmptyHolder {
}
