package commonwords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.FastWord;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;

/**
 * 常用语：列出我的聊天常用语，点一条把它（extra "str"）带回聊天页
 */
public class CommonWordsWidget extends BaseWidget {
    public final List<FastWord> words = new ArrayList<>();
    public RecyclerView recyclerView;
    public WordAdapter adapter;

    public CommonWordsWidget(Context context) {
        super(context);
    }

    public CommonWordsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_common_words);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WordAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        if (getActivity() != null) {
            getActivity().setTitle("常用语");
        }
        FastWordListP query = new FastWordListP();
        ApiLocator.getAccountApi().loadFastWords(query, new RequestDataCallback<FastWordListP>() {
            @Override
            public void dataCallback(FastWordListP p) {
                words.clear();
                if (p != null && p.isErrorNone() && p.getFast_words() != null) {
                    words.addAll(p.getFast_words());
                } else if (p != null && p.getError_reason() != null && !p.getError_reason().isEmpty()) {
                    showToast(p.getError_reason());
                }
                adapter.notifyDataSetChanged();
                setVisibility(R.id.tv_empty, words.isEmpty());
            }
        });
    }

    public final void select(String word) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("str", word);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /** 常用语列表 */
    public class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_word, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String content = words.get(position).getContent();
            TextView textView = holder.itemView.findViewById(R.id.tv_content);
            textView.setText(content);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(content);
                }
            });
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }
}
