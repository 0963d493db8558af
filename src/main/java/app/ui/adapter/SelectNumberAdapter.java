/*
 * Shows a list of SelectNumber entries, each with a title, a number and a divider line, and
 * reports item clicks to an optional listener with the position and the entry. The adapter reads
 * the list it was given directly, and setNumbers changes that data without calling any notify
 * method.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.protocol.bean.SelectNumber;

import java.util.List;

public class SelectNumberAdapter extends RecyclerView.Adapter<SelectNumberAdapter.SelectNumberViewHolder> {

    public List<SelectNumber> selectNumbers;
    public Context context;
    public OnSelectNumberClickListener listener;

    public SelectNumberAdapter(Context con, List<SelectNumber> selectNumbers) {
        context = con;
        this.selectNumbers = selectNumbers;
    }

    /**
     * A null argument clears the current list in place. That list may be the caller's own list
     * passed to the constructor, so the caller's list is emptied too.
     */
    public void setNumbers(List<SelectNumber> numbers) {
        if (numbers == null) {
            selectNumbers.clear();
        } else {
            this.selectNumbers = numbers;
        }
    }

    public void setListener(OnSelectNumberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_number, parent, false);
        SelectNumberViewHolder selectNumberViewHolder = new SelectNumberViewHolder(view);
        return selectNumberViewHolder;
    }

    @Override
    public void onBindViewHolder(final SelectNumberViewHolder selectNumberViewHolder, final int position) {
        final SelectNumber selectNumber = selectNumbers.get(position);
        selectNumberViewHolder.titleView.setText(selectNumber.getTitle());
        // Concatenating with an empty string turns the number into a String, so setText always
        // receives text.
        selectNumberViewHolder.numberView.setText("" + selectNumber.getNum());
        // Only the first row hides its divider, so lines appear only between items.
        if (position == 0) {
            selectNumberViewHolder.splitLine.setVisibility(View.GONE);
        } else {
            selectNumberViewHolder.splitLine.setVisibility(View.VISIBLE);
        }
        // The position and entry are captured at bind time. The listener field is read at click
        // time, so a listener set after binding still receives clicks.
        selectNumberViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, selectNumber);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectNumbers.size();
    }

    public class SelectNumberViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView numberView;
        public View splitLine;

        public SelectNumberViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            splitLine = itemView.findViewById(R.id.view_line_split);
        }
    }

    public interface OnSelectNumberClickListener {
        void onItemClick(int index, SelectNumber selectNumber);
    }

}
