/*
 * Lists users who can be greeted, sending all data and actions through the presenter. The item
 * count comes from getUsers2, while each row reads its user through getUser. Each bound row stores
 * its position as a tag on both the row and its greet button, which share one listener. The
 * listener tells them apart by view id. The button calls sayHello. A row click builds a UserForm
 * from the user's id and position and passes it to the presenter's controller for validation.
 */
package app.sayhello;

import android.text.TextUtils;
import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import app.image.ImageLoader;
import c.m.m.module.sayhello.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

public class SayHelloAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public ImageLoader glideImageLoader;
    public SayHelloPresenter presenter;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is read under the clicked view's own id and unboxed from Integer.
            int iIntValue = ((Integer) view.getTag(view.getId())).intValue();
            if (view.getId() == R.id.tv_say_hello) {
                SayHelloAdapter.this.presenter.sayHello(iIntValue);
            } else {
                // The two empty strings fill the form's other constructor arguments. setPos keeps
                // the row position with the form.
                UserForm userForm = new UserForm(SayHelloAdapter.this.presenter.getUser(iIntValue).getId(), "", "");
                userForm.setPos(iIntValue);
                SayHelloAdapter.this.presenter.getController().validateForm(userForm);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.item_say_hello_cmm;
    }

    public SayHelloAdapter(SayHelloPresenter presenter) {
        this.presenter = presenter;
        this.glideImageLoader = new ImageLoader();
    }

    @Override
    public int getItemCount() {
        return this.presenter.getUsers2().size();
    }

    @Override
    public void onBindItem(BaseViewHolder baseViewHolder, int i) {
        User user = this.presenter.getUser(i);
        if (user == null) {
            return;
        }
        AnsenTextView ansenTextView = (AnsenTextView) baseViewHolder.findView(R.id.tv_age);
        baseViewHolder.setTextOrHide(R.id.tv_age, user.getAge());
        // The age badge's selected state follows isMan.
        ansenTextView.setSelectedState(user.isMan(), true);
        this.glideImageLoader.displayImageWithPlaceholder(user.getAvatar_url(), baseViewHolder.findImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        baseViewHolder.setText(R.id.tv_nickname, user.getNickname());
        baseViewHolder.setText(R.id.tv_age, user.getAge());
        // The verified badge shows only when real_person_status is exactly 1. Here 0 and 8 are
        // View.VISIBLE and View.GONE.
        baseViewHolder.setViewVisibility(R.id.iv_auth, user.getReal_person_status() == 1 ? 0 : 8);
        baseViewHolder.setTextOrHide(R.id.tv_location, user.getCity_name());
        // TextUtils.isEmpty is true for null as well as empty, so either case hides the noble
        // icon.
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            baseViewHolder.setViewVisibility(R.id.iv_noble, 8);
        } else {
            baseViewHolder.setViewVisibility(R.id.iv_noble, 0);
            baseViewHolder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        // The same listener and position go to both the row and tv_say_hello. onClick splits the
        // two by view id.
        baseViewHolder.setItemClickListener(this.clickListener, i);
        baseViewHolder.setClickListenerWithTag(R.id.tv_say_hello, this.clickListener, i);
    }
}
