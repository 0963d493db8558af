package facade;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

// Server calls of families and the family chat; the interface names are shuffled, comments say what each call does.
public class FamilyApiImpl extends BaseApiImpl implements app.bridge.FamilyApi {

    // find a family by its id/code (no caller yet)
    @Override
    public void loadFamilyByCode(String keyword, String type, RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/search", params("keyword", keyword, "type", type), callback);
    }

    // update a family (null = unchanged)
    @Override
    public void createFamily(String familyId, String avatarUrl, String notice, String name, String ext,
                             RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/update", params("family_id", familyId,
                "avatar_url", avatarUrl, "notice", notice, "name", name, "ext", ext), callback);
    }

    // quit a family with a reason (no caller yet; same action as loadFamilyHonor)
    @Override
    public void quitFamily(String familyId, String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/quit", params("family_id", familyId, "content", content), callback);
    }

    // join requests of one tab, paged (the answer's members are the applicants)
    @Override
    public void updateFamily(String familyId, String type, Family page, RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/applies", params("family_id", familyId, "type", type,
                "page", page(page, page == null || page.getMembers() == null)), callback);
    }

    @Override
    public void loadFamilyDetail(String familyId, RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/detail", params("family_id", familyId), callback);
    }

    // make a member elder (status 1) or take it back (status 0)
    @Override
    public void setFamilyMemberRole(int familyId, int userId, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/set_elder", params("family_id", str(familyId),
                "user_id", str(userId), "status", str(status)), callback);
    }

    // join a family from its detail page (accept an invitation)
    @Override
    public void loadFamilyById(String familyId, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/join", params("family_id", familyId), callback);
    }

    // couple ranking of a family, paged
    @Override
    public void loadLoveList(int familyId, LoveListP page, RequestDataCallback<LoveListP> callback) {
        get(LoveListP.class, "/api/families/love_rankings", params("family_id", str(familyId),
                "page", page(page, page == null || page.getUsers() == null)), callback);
    }

    // invite a user into the family (no caller yet)
    @Override
    public void inviteToFamily(String familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/invite",
                params("family_id", familyId, "user_id", str(userId)), callback);
    }

    // member card (no caller yet)
    @Override
    public void loadFamilyMember(String familyId, String userId, RequestDataCallback<User> callback) {
        get(User.class, "/api/families/member", params("family_id", familyId, "user_id", userId), callback);
    }

    // recall a family chat message (no caller yet)
    @Override
    public void openFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/family_chats/recall", params("family_id", familyId, "chat_id", chatId), callback);
    }

    // tabs of the family square (no caller yet)
    @Override
    public void loadFamilyList(RequestDataCallback<FamilyListP> callback) {
        get(FamilyListP.class, "/api/families/tabs", null, callback);
    }

    // apply to join a family (no caller yet)
    @Override
    public void applyToFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/apply", params("family_id", familyId), callback);
    }

    // the default family list (no tab url), paged
    @Override
    public void searchFamilies(FamilyListP page, RequestDataCallback<FamilyListP> callback) {
        get(FamilyListP.class, "/api/families",
                params("page", page(page, page == null || page.getFamilies() == null)), callback);
    }

    // rank of a family (no caller yet)
    @Override
    public void loadFamilyRank(String familyId, String type, RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/rank", params("family_id", familyId, "type", type), callback);
    }

    // recommended families, paged (no caller yet)
    @Override
    public void loadRecommendedFamilies(FamilyListP page, RequestDataCallback<FamilyListP> callback) {
        get(FamilyListP.class, "/api/families/recommend",
                params("page", page(page, page == null || page.getFamilies() == null)), callback);
    }

    // members of a family, paged (no caller yet)
    @Override
    public void loadFamilyUsers(String familyId, UserListP page, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/families/members", params("family_id", familyId,
                "page", page(page, page == null || page.getUsers() == null)), callback);
    }

    // family chat history older than chat_id (newest page for "") (no caller yet)
    @Override
    public void loadFamilyMessages(String familyId, String chatId, RequestDataCallback<GroupChatMessageListP> callback) {
        get(GroupChatMessageListP.class, "/api/family_chats", params("family_id", familyId,
                "chat_id", chatId), callback);
    }

    // kick a member out of the family (no caller yet)
    @Override
    public void kickFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/kick",
                params("family_id", str(familyId), "user_id", str(userId)), callback);
    }

    // put a user on the family blacklist (no caller yet)
    @Override
    public void banFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/black",
                params("family_id", str(familyId), "user_id", str(userId)), callback);
    }

    // hand the patriarch role to a member (no caller yet)
    @Override
    public void transferFamilyOwner(String familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/transfer",
                params("family_id", familyId, "user_id", str(userId)), callback);
    }

    // one tab of the family square (tabUrl = the tab's url), paged
    @Override
    public void loadFamilyListByKeyword(String keyword, String tabUrl, FamilyListP page,
                                        RequestDataCallback<FamilyListP> callback) {
        get(FamilyListP.class, tabUrl, params("keyword", empty(keyword),
                "page", page(page, page == null || page.getFamilies() == null)), callback);
    }

    // take a user off the family blacklist (no caller yet)
    @Override
    public void leaveFamily(String familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/cancel_black",
                params("family_id", familyId, "user_id", str(userId)), callback);
    }

    // tags of a family (no caller yet)
    @Override
    public void loadFamilyTags(String familyId, String type, RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/tags", params("family_id", familyId, "type", type), callback);
    }

    // approve (status 1) or ignore (status 2) join requests; userIds "id,id,"
    @Override
    public void updateFamilyNotice(String familyId, String userIds, String status, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/audit",
                params("family_id", familyId, "user_ids", userIds, "status", status), callback);
    }

    // fortune/charm ranking of a family's members, paged
    @Override
    public void loadFamilyMembersByRole(int familyId, String type, UserListP page, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/families/rankings", params("family_id", str(familyId),
                "type", type, "page", page(page, page == null || page.getUsers() == null)), callback);
    }

    // change the family logo/frame (no caller yet)
    @Override
    public void updateFamilyLogo(String familyId, int type, String avatarUrl, String avatarFrameUrl,
                                 RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/update_logo", params("family_id", familyId,
                "type", str(type), "avatar_url", avatarUrl, "avatar_frame_url", avatarFrameUrl), callback);
    }

    // send a family chat message (no caller yet)
    @Override
    public void sendFamilyChat(Chat chat, RequestDataCallback<Chat> callback) {
        String familyId = chat.getFamily() == null ? null : str(chat.getFamily().getId());
        post(Chat.class, "/api/family_chats/send", params("family_id", familyId,
                "local_id", String.valueOf(chat.getLocal_id()), "content_type", chat.getContent_type(),
                "content", chat.getContent(), "action", chat.getAction(), "mention_ids", chat.getMention_ids(),
                "top", str(chat.getTop())), callback);
    }

    // join requests of all tabs, paged (no caller yet)
    @Override
    public void approveFamilyJoin(int familyId, Family page, RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/applies", params("family_id", str(familyId),
                "page", page(page, page == null || page.getMembers() == null)), callback);
    }

    // the current user's family (no caller yet)
    @Override
    public void loadMyFamily(RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/mine", null, callback);
    }

    // report a family (no caller yet)
    @Override
    public void reportFamily(String familyId, String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/report", params("family_id", familyId, "content", content), callback);
    }

    // make a member elder (no caller yet; same action as setFamilyMemberRole with status 1)
    @Override
    public void setFamilyAdmin(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/set_elder",
                params("family_id", str(familyId), "user_id", str(userId), "status", "1"), callback);
    }

    // family blacklist, paged (the answer's members) (no caller yet)
    @Override
    public void disbandFamily(int familyId, Family page, RequestDataCallback<Family> callback) {
        get(Family.class, "/api/families/black_list", params("family_id", str(familyId),
                "page", page(page, page == null || page.getMembers() == null)), callback);
    }

    // create a family
    @Override
    public void loadFamilyRecommend(String avatarUrl, String notice, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/create", params("avatar_url", avatarUrl, "notice", notice), callback);
    }

    // forbid a member to chat (no caller yet)
    @Override
    public void muteFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/forbid",
                params("family_id", str(familyId), "user_id", str(userId)), callback);
    }

    // quit the family
    @Override
    public void loadFamilyHonor(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/quit", params("family_id", familyId), callback);
    }

    // lift a member's chat ban (no caller yet)
    @Override
    public void unmuteFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/cancel_forbid",
                params("family_id", str(familyId), "user_id", str(userId)), callback);
    }

    // dissolve the family (patriarch, detail page)
    @Override
    public void loadFamilyNotice(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/dissolve", params("family_id", familyId), callback);
    }

    // daily sign-in in the family (no caller yet)
    @Override
    public void loadFamilyRules(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/sign_in", params("family_id", familyId), callback);
    }

    // enter a family chat (member or visitor)
    @Override
    public void joinFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/enter",
                params("family_id", familyId, "red_packet_id", redPacketId), callback);
    }

    private static String empty(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
