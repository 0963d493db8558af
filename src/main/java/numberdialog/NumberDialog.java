package numberdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SelectNumberAdapter;

import com.app.model.protocol.bean.SelectNumber;
import com.y.c.m.giftview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物数量选择：贴着锚点（送出按钮）上方弹出的列表，超过礼物上限的数量不列出
 */
public class NumberDialog extends PopupWindow {
    public Context context;
    public int maxNumber;
    public View anchor;
    public RecyclerView recyclerView;
    public SelectNumberAdapter adapter;
    public DismissListener dismissListener;

    public NumberDialog(Context context, List<SelectNumber> numbers, int maxNumber) {
        super(context);
        this.context = context;
        this.maxNumber = maxNumber;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_number, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectNumberAdapter(context, filter(numbers));
        recyclerView.setAdapter(adapter);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
    }

    public final List<SelectNumber> filter(List<SelectNumber> numbers) {
        List<SelectNumber> list = new ArrayList<>();
        if (numbers == null) {
            return list;
        }
        for (SelectNumber number : numbers) {
            if (maxNumber <= 0 || number.getNum() <= maxNumber) {
                list.add(number);
            }
        }
        return list;
    }

    public void setNumbers(List<SelectNumber> numbers) {
        adapter.setNumbers(filter(numbers));
        adapter.notifyDataSetChanged();
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setListener(SelectNumberAdapter.OnSelectNumberClickListener listener) {
        adapter.setListener(listener);
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 在锚点上方、右对齐弹出
     */
    public void show() {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + anchor.getWidth() - content.getMeasuredWidth();
        int y = location[1] - content.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    public interface DismissListener {
        void dismiss();
    }
}
