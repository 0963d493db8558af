/*
 * Groups static prepare, update and release calls on a ListItem; every method body is empty.
 */
package app.svga;

public final class ItemHelper {
    public static void prepare(ListItem item) {
    }

    public static void update(ListItem item, int rank, double amount) {
    }

    public static void release(ListItem item) {
    }
}
