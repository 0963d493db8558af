/*
 * Reports true when the given Integer is null or equals zero.
 */
package app.util.ext;

public final class IntegerExtKt {
   public static final boolean isNullOrZero(Integer $this$isNullOrZero) {
      return $this$isNullOrZero == null || $this$isNullOrZero == 0;
   }
}
