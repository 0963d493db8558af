/*
 * Called by BaseRecyclerAdapter when binding nears the list's end.
 */
package app.ui.adapter;

public interface LoadMoreListener {
    void onLoadMore();
}
