/*
 * Shows a horizontal strip of text tags for a user's nameplate. The constructor inflates the
 * layout and attaches a NameplateTagAdapter to a horizontal RecyclerView. setTags hides the whole
 * view for a null or empty list; otherwise it shows the view and hands the list to the adapter.
 */
package k.i.w.i.m.user_tag_m;

import app.util.ext.ViewExtKt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nameplate.NameplateTagAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserNameplateTagsView extends RelativeLayout {
    public final NameplateTagAdapter adapter;
    public final RecyclerView recyclerView;
    public final View rootView;

    /**
     * Bit 2 of the mask defaults attributeSet to null and bit 4 defaults the style to 0. For
     * example, the one-argument constructor passes 6, so both are defaulted.
     */
    public UserNameplateTagsView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public UserNameplateTagsView(Context context) {
        this(context, null, 0, 6, null);
    }

    public UserNameplateTagsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public UserNameplateTagsView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_nameplate_tags_view, this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(getC\u2026te_tags_view, this, true)");
        this.rootView = inflate;
        NameplateTagAdapter nameplateTagAdapter = new NameplateTagAdapter();
        this.adapter = nameplateTagAdapter;
        View findViewById = inflate.findViewById(R.id.rv_tags);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.rv_tags)");
        RecyclerView recyclerView = (RecyclerView) findViewById;
        this.recyclerView = recyclerView;
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed, so tags
        // run from start to end.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        recyclerView.setAdapter(nameplateTagAdapter);
    }

    /**
     * An empty list hides the view and leaves the adapter's previous data in place; a later
     * non-empty list shows the view again.
     */
    public final void setTags(List<String> list) {
        if (list == null || list.isEmpty()) {
            ViewExtKt.hide(this);
            return;
        }
        ViewExtKt.show(this);
        this.adapter.setData(list);
    }
}
