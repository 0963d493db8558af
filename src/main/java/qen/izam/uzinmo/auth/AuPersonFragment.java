/*
 * Shows the current user's profile header (avatar, nickname, UID and the follow, fans and visitor
 * counts) above a four-column grid of function entries. Taps copy the UID, open the nickname
 * editor, or open the follow, fans or friends screens. Data flows from the person presenter into
 * onUserLoaded. The fragment loads once in onFirstLoad and reloads user info on every resume. The
 * presenter is created lazily in getPresenter, which onFirstLoad calls before sending any request.
 */
package qen.izam.uzinmo.auth;

import person.PersonAdapter;
import person.PersonPresenter;
import person.PersonView;

import app.image.BasePresenter;
import app.image.ImageLoader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.widget.ChatViewUtils;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.app.views.WGridLayoutManager;

import listener.ClickListener;

import qen.izam.uzinmo.auth.person.R;

public class AuPersonFragment extends BaseFragment implements PersonView {

    public RecyclerView recyclerView;
    public ImageView imageView;
    public PersonPresenter presenter;
    public ImageLoader imageLoader;
    public PersonAdapter adapter;

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_person_copy) {
                // The copied value falls back to the numeric id when the user has no super number,
                // which matches what onUserLoaded shows as the UID.
                if (!TextUtils.isEmpty(presenter.getCurrentUser().getSuper_number())) {
                    ChatViewUtils.copyToClipboard(presenter.getCurrentUser().getSuper_number());
                } else {
                    ChatViewUtils.copyToClipboard(String.valueOf(presenter.getCurrentUser()
                            .getId()));
                }
                showToast(R.string.copy_success);
            } else if (view.getId() == R.id.tv_profile || view.getId() == R.id.iv_person_avatar || view.getId() == R.id.cl_info) {
                int userId = presenter.getCurrentUser().getId();
                presenter.getRouter().openEditNickname(userId);
            } else if (view.getId() == R.id.cl_follow) {
                // Screens are opened by name through the presenter's router, and the visitor
                // counter opens "friends_fragment".
                presenter.getRouter().openFragment("follow_fragment");
            } else if (view.getId() == R.id.cl_fans) {
                presenter.getRouter().openFragment("fans_fragment");
            } else if (view.getId() == R.id.cl_visitor) {
                presenter.getRouter().openFragment("friends_fragment");
            } else if (view.getId() == R.id.iv_edit_nick || view.getId() == R.id.tv_nick) {
                presenter.getRouter().openEditNickname(presenter.getCurrentUser().getId());
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created only once and later calls return the same one, but each call
        // builds a new image loader.
        if (presenter == null) {
            presenter = new PersonPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }


    @Override
    public void addViewAction() {
        setViewClickListener(imageView, clickListener);
        setViewClickListener(R.id.tv_person_copy, clickListener);
          setViewClickListener(R.id.iv_edit_nick, clickListener);
        setViewClickListener(R.id.tv_nick, clickListener);
        setViewClickListener(R.id.cl_fans, clickListener);
        setViewClickListener(R.id.cl_visitor, clickListener);
        setViewClickListener(R.id.cl_follow, clickListener);

    }



    @Override
    public void onUserLoaded(User user) {
        // isAdded stops a response that arrives after the fragment has left its activity from
        // updating views that are no longer attached.
        if (user == null || !isAdded()) {
            return;
        }
        setText(R.id.tv_nick, user.getNickname());
        imageLoader.loadAvatar(user.getAvatar_url(), imageView);
        // With a super number the UID line is a colored span of label plus number; without one it
        // is plain text, such as "UID: 1024" for id 1024.
        if (!TextUtils.isEmpty(user.getSuper_number())) {
            setText(R.id.tv_UID, ChatViewUtils.buildColoredSpan(
                    "UID: ", user.getSuper_number(), "#ffffff", "#ffffff",
                    13, 13));
        } else {
            setText(R.id.tv_UID, "UID: " + user.getId());
        }


        setText(R.id.tv_follow_num, user.getMy_follow_num());
        setText(R.id.tv_fans_num, user.getFollow_me_num());
        setText(R.id.tv_visitor_num, user.getVisitor_num());

    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        adapter = new PersonAdapter(presenter, false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base content step so that the findViewById lookups below
        // can find their views.
        setContentView(R.layout.fragment_person_au);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_person_function);
        imageView = (ImageView) findViewById(R.id.iv_person_avatar);
        ImageView imageView_nick = (ImageView) findViewById(R.id.iv_edit_nick);

    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Makes sure the presenter exists before the two requests below use it.
        getPresenter();
        showProgress();
        presenter.loadMore();
        presenter.loadUserInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadUserInfo();
        // On every resume the adapter is set again, together with a new four-column vertical grid
        // layout manager.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
    }
}
