/*
 * Holds the state behind the tag editing screen: the tag rows, the names currently chosen and the
 * most that may be chosen. setEditInfo must be called before loadOptions, which reads the edit
 * info's key to pick one category's tag list and limit from the option payload, then rebuilds the
 * rows with their selected flags. toggleTag then changes one row, keeps selectedTags in step with
 * the row flags, enforces the limit and tells TagView which row to redraw.
 */
package app.editinfo.tag;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class TagEditPresenter extends BasePresenter {

    public TagView view;
    public List<String> selectedTags;
    public EditInfoB editInfo;
    public List<TagItem> tagItems;
    /**
     * The default limit of 10 applies until loadOptions finds a matching key.
     */
    public int maxSelectCount;

    public TagEditPresenter(TagView view) {
        selectedTags = new ArrayList<>();
        tagItems = new ArrayList<>();
        maxSelectCount = 10;
        this.view = view;
        ApiLocator.getAccountApi();
    }

    public void loadOptions(UserOptionP p) {
        List<String> tagList = null;
        // Only these seven keys are recognised; any other key leaves tagList null, so the existing
        // rows and limit are kept unchanged.
        if (TextUtils.equals(editInfo.getKey(), "personal_tags")) {
            tagList = p.getPersonal_tags().getList();
            maxSelectCount = p.getPersonal_tags().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "sports")) {
            tagList = p.getSports().getList();
            maxSelectCount = p.getSports().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "musics")) {
            tagList = p.getMusics().getList();
            maxSelectCount = p.getMusics().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "foots")) {
            tagList = p.getFoots().getList();
            maxSelectCount = p.getFoots().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "movies")) {
            tagList = p.getMovies().getList();
            maxSelectCount = p.getMovies().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "books")) {
            tagList = p.getBooks().getList();
            maxSelectCount = p.getBooks().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "tours")) {
            tagList = p.getTours().getList();
            maxSelectCount = p.getTours().getMax_select_count();
        }
        // Earlier selections are replaced only when the edit info carries tag data; otherwise
        // selectedTags keeps its current contents.
        if (!editInfo.isTagDataEmpty()) {
            selectedTags.clear();
            selectedTags.addAll(editInfo.getTagData().getList());
        }
        if (tagList != null) {
            tagItems.clear();
            // Each option becomes a row, selected when its name is already chosen, e.g. options
            // [a, b, c] with chosen [b] give rows a off, b on, c off.
            for (String tag: tagList) {
                tagItems.add(new TagItem(tag, selectedTags.contains(tag)));
            }
        }
    }

    public List<TagItem> getTagItems() {
        return tagItems;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public void toggleTag(int position) {
        TagItem tagItem = getTagItem(position);
        // The flag is flipped first and reverted below when the limit blocks the selection.
        tagItem.setSelected(!tagItem.isSelected());
        if (!tagItem.isSelected()) {
            selectedTags.remove(tagItem.getName());
        } else {
            // With a limit of 3 and 3 names chosen, tapping a fourth shows the toast, resets the
            // flag and returns without notifying the view.
            if (getSelectedTags().size() >= getMaxSelectCount()) {
                view.showToast("选中标签不能超过" + getMaxSelectCount() + "个");
                tagItem.setSelected(false);
                return;
            }
            selectedTags.add(tagItem.getName());
        }
        view.onTagChanged(position);
    }

    public void setEditInfo(EditInfoB editInfo) {
        this.editInfo = editInfo;
    }

    public EditInfoB getEditInfo() {
        return editInfo;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public TagItem getTagItem(int position) {
        TagItem tagItem = null;
        // Any failure, such as an out-of-range position, is logged and yields null.
        try {
            Object object = tagItems.get(position);
            tagItem = (TagItem) object;
        } catch (Exception e) {
            MLog.e("zhangsan", e.getMessage());
            return null;
        }

        return tagItem;
    }


}
