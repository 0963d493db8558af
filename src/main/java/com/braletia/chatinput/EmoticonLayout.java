/*
 * A paged emoji picker built once in the constructor from the emoticon list in the app assets.
 * Emoticons are cut into pages of columns×rows−1 items, each shown in its own GridView inside a
 * ViewPager with a circle indicator. The last grid cell on each page acts as delete. Taps are sent
 * to the listener set through setCallback.
 */
package com.braletia.chatinput;

import app.chat.emoticon.EmoticonGridAdapter;
import app.chat.emoticon.GridPagerAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.indicator.CirclePageIndicator;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class EmoticonLayout extends FrameLayout {
  public int columnCount;
  public int rowCount;
  public int pageSize;
  public EmoticonSelectListener listener;

  public EmoticonLayout(Context context) {
    this(context, (AttributeSet) null);
  }

  public EmoticonLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmoticonLayout);
    this.columnCount = ta.getInt(R.styleable.EmoticonLayout_column_count, 7);
    this.rowCount = ta.getInt(R.styleable.EmoticonLayout_row_count, 4);
    MLog.d("devuser", "columnCount:"+columnCount+"--rowCount:"+rowCount);
    // One cell per page is kept back for delete: with the defaults of 7 columns and 4 rows this
    // gives 27 emoticons per page in a 28-cell grid. The product must exceed 1, or the page count
    // below divides by zero.
    this.pageSize =  columnCount * rowCount-1;
    ta.recycle();
    this.initPages();
  }

  public final void initPages() {
    View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_emoticon, this, true);
    ViewPager vpEmoticon = view.findViewById(R.id.vp_emoticon);
    ViewGroup.LayoutParams lp = vpEmoticon.getLayoutParams();
    // Allows 50 dp per row, so 4 rows make the pager 200 dp tall.
    lp.height = DisplayHelper.dp2px(rowCount * 50);
    vpEmoticon.setLayoutParams(lp);
    List<Emoticon> emoticonList = EmoticonUtil.getEmoticonList(getContext(),"emoji/emoji.xml");

    int totalCount = emoticonList.size();
    // Rounds up: 60 emoticons with a page size of 27 give 2 full pages plus one page of 6, that is
    // 3 pages; an empty list gives no pages.
    int pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
    GridView[] pages = new GridView[pageCount];

    for (int i = 0; i < pageCount; i++) {
      int start = i * pageSize;
      int end = start + pageSize > totalCount ? totalCount : start + pageSize;
      List<Emoticon> displayList = new ArrayList(emoticonList.subList(start, end));
      //若不满一页，利用new Emoticon()填充数据占位

      if (displayList.size() < this.pageSize) {
        // Padding every page to full size keeps the delete cell at the same position on the last
        // page as on the others.
        for (int j = displayList.size(); j < this.pageSize; ++j) {
          displayList.add(new Emoticon());
        }
      }

      GridView gridView = new GridView(this.getContext());
      gridView.setVerticalScrollBarEnabled(false);
      gridView.setSelector(new ColorDrawable(0));
      gridView.setAdapter(new EmoticonGridAdapter(this.getContext(), displayList));
      gridView.setNumColumns(this.columnCount);
      gridView.setBackgroundColor(0);
      gridView.setLayoutParams(new LayoutParams(-1, -2));
      gridView.setOnItemClickListener(new EmoticonItemClickListener(displayList));
      pages[i] = gridView;
    }

    vpEmoticon.setAdapter(new GridPagerAdapter(pages));
    CirclePageIndicator cpi = findViewById(R.id.cpi);
    cpi.setViewPager(vpEmoticon);
  }

  public void setCallback(EmoticonSelectListener callback) {
    this.listener = callback;
  }

  /**
   * Drops the pager and the listener; nothing rebuilds the pages afterwards.
   */
  public void reset() {
    this.removeAllViews();
    this.listener = null;
  }

  public interface EmoticonSelectListener {
    void onEmoticonSelected(Emoticon emoticon);

    void onDeleteSelected();
  }

  public class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
    public List<Emoticon> emoticons;

    public EmoticonItemClickListener(List<Emoticon> emoticons) {
      this.emoticons = emoticons;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (listener != null) {
        // The delete cell is at the position just past the page's list, for example position 27 on
        // a 27-item page.
        if (position == this.emoticons.size()) {
          listener.onDeleteSelected();
        } else {
          Emoticon emoticon = this.emoticons.get(position);
          // Entries with an empty file name, such as the padding items, are ignored.
          if (TextUtils.isEmpty(emoticon.getFile())) {
            return;
          }
          listener.onEmoticonSelected(emoticon);
        }
      }

    }
  }
}
