/*
 * Android View helpers: getItemView inflates a layout using the parent's context without attaching
 * it, and show, invisible and hide set the visibility to VISIBLE, INVISIBLE or GONE.
 */
package app.util.ext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewExtKt {
   public static final View getItemView(ViewGroup $this$getItemView, int layoutResId) {
      Intrinsics.checkNotNullParameter($this$getItemView, "$this$getItemView");
      // Passing the parent with attachToRoot false lets the inflated root take the parent's layout
      // parameters while leaving the attaching to the caller, such as a list adapter.
      View view = LayoutInflater.from($this$getItemView.getContext()).inflate(layoutResId, $this$getItemView, false);
      Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(this…layoutResId, this, false)");
      return view;
   }

   public static final void show(View $this$show) {
      Intrinsics.checkNotNullParameter($this$show, "$this$show");
      $this$show.setVisibility(View.VISIBLE);
   }

   public static final void invisible(View $this$invisible) {
      Intrinsics.checkNotNullParameter($this$invisible, "$this$invisible");
      // INVISIBLE hides the view but still reserves its space in the layout.
      $this$invisible.setVisibility(View.INVISIBLE);
   }

   public static final void hide(View $this$hide) {
      Intrinsics.checkNotNullParameter($this$hide, "$this$hide");
      // GONE removes the view from layout so it takes no space.
      $this$hide.setVisibility(View.GONE);
   }

}
