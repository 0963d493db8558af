package app.util.ext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wT578.KN6_2;

public final class ViewExtKt {
   public static final View getItemView(ViewGroup $this$getItemView, int layoutResId) {
      KN6_2.Hn4($this$getItemView, "$this$getItemView");
      View view = LayoutInflater.from($this$getItemView.getContext()).inflate(layoutResId, $this$getItemView, false);
      KN6_2.Wl3(view, "LayoutInflater.from(this…layoutResId, this, false)");
      return view;
   }

   public static final void show(View $this$show) {
      KN6_2.Hn4($this$show, "$this$show");
      $this$show.setVisibility(View.VISIBLE);
   }

   public static final void invisible(View $this$invisible) {
      KN6_2.Hn4($this$invisible, "$this$invisible");
      $this$invisible.setVisibility(View.INVISIBLE);
   }

   public static final void hide(View $this$hide) {
      KN6_2.Hn4($this$hide, "$this$hide");
      $this$hide.setVisibility(View.GONE);
   }

}
