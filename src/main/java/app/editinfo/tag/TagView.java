/*
 * View callback telling the tag screen which row's selection changed.
 */
package app.editinfo.tag;

import app.view.BaseView;

public interface TagView extends BaseView {
    void onTagChanged(int position);
}
