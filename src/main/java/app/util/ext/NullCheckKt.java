/*
 * Null checks as static predicates, returning opposite results for any value.
 */
package app.util.ext;

public final class NullCheckKt {
   public static final boolean isNotNull(Object any) {
      return any != null;
   }

   public static final boolean isNull(Object any) {
      return any == null;
   }
}
