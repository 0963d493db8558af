package grouplist;

import app.bridge.ApiLocator;
import app.bridge.GroupChatApi;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊房间列表：分页加载，点房间进群
 */
public class GroupChatListPresenter extends BasePresenter {
    public DataChangeListener view;
    public GroupChatApi model;
    public GroupChatListP listData = new GroupChatListP();
    public final List<GroupChat> groups = new ArrayList<>();

    public GroupChatListPresenter(DataChangeListener view) {
        this.view = view;
        this.model = ApiLocator.getGroupChatApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public GroupChatListP getListData() {
        return listData;
    }

    public List<GroupChat> getGroups() {
        return groups;
    }

    public GroupChat getGroup(int position) {
        return position >= 0 && position < groups.size() ? groups.get(position) : null;
    }

    public void loadFirstPage() {
        listData = new GroupChatListP();
        load();
    }

    public void loadNextPage() {
        if (listData.isLastPaged()) {
            view.onDataChanged(groups.isEmpty());
            return;
        }
        load();
    }

    public final void load() {
        model.loadGroupChatList(listData, "", new RequestDataCallback<GroupChatListP>(this) {
            @Override
            public void dataCallback(GroupChatListP result) {
                if (checkProtocol(result, true)) {
                    if (result.isErrorNone()) {
                        if (listData.getGroup_chats() == null) {
                            groups.clear();
                        }
                        listData = result;
                        if (result.getGroup_chats() != null) {
                            groups.addAll(result.getGroup_chats());
                        } else {
                            listData.setGroup_chats(new ArrayList<GroupChat>());
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.onDataChanged(groups.isEmpty());
            }
        });
    }

    /**
     * 进群：服务端记下进入后打开群聊页
     */
    public void enterGroup(GroupChat group) {
        model.loadGroupChat(String.valueOf(group.getId()), "", new RequestDataCallback<GroupChat>(this) {
            @Override
            public void dataCallback(GroupChat groupChat) {
                if (checkProtocol(groupChat, true)) {
                    if (groupChat.isSuccess()) {
                        getRouter().openGroupChat(groupChat);
                    } else {
                        view.showToast(groupChat.getError_reason());
                    }
                }
            }
        });
    }
}
