/*
 * Shows a RecyclerView of plain strings, each bound into the tv_item text view. A single shared
 * View.OnClickListener is put on every item's text view. That listener gets only the clicked view,
 * so it must work out the item from the view itself, for example from its text.
 */
package app.chat.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;
import com.braletia.shape.AnsenTextView;

import java.util.List;

public class UsefulExpressionAdapter extends RecyclerView.Adapter<UsefulExpressionAdapter.ExpressionViewHolder> {

    public List<String> items;
    public Context context;
    public View.OnClickListener itemClickListener;

    public UsefulExpressionAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener=itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ExpressionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the item the parent's layout params without
        // attaching it yet.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_preview_item, parent, false);
        return new ExpressionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ExpressionViewHolder holder, int position) {
        String itemString = items.get(position);
        ((AnsenTextView) holder.itemView.findViewById(R.id.tv_item)).setText(itemString);
        // Attached at bind time, so a listener set later reaches only cells bound after that
        // point.
        holder.itemView.findViewById(R.id.tv_item).setOnClickListener(itemClickListener);
    }

    /**
     * Holds nothing beyond itemView, so child views are looked up on every bind.
     */
    public class ExpressionViewHolder extends RecyclerView.ViewHolder{

        public ExpressionViewHolder(View itemView) {
            super(itemView);
        }
    }

}
