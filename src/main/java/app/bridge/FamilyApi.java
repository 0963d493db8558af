/*
 * Declares the family (group) operations: lookup, creation, update, member roles, invites,
 * moderation, messages, rankings and listing. Each method returns void and delivers its outcome
 * through a RequestDataCallback. Calls that yield a family record use Family, plain success or
 * failure uses BaseProtocol, and list queries use FamilyListP, UserListP or similar list
 * protocols. Several list methods take a list protocol object as input as well as returning one of
 * the same type.
 */
package app.bridge;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

public interface FamilyApi {
    void loadFamilyByCode(String p0, String p1, RequestDataCallback<Family> callback);
    void createFamily(String p0, String p1, String p2, String p3, String p4, RequestDataCallback<Family> callback);
    void quitFamily(String p0, String p1, RequestDataCallback<BaseProtocol> callback);
    void updateFamily(String p0, String p1, Family p2, RequestDataCallback<Family> callback);
    void loadFamilyDetail(String p0, RequestDataCallback<Family> callback);
    /**
     * Takes three bare int arguments that nothing tells apart. The moderation calls below (kick,
     * ban, mute, unmute and set admin) take two ints the same way, so argument order must match
     * the implementation exactly.
     */
    void setFamilyMemberRole(int p0, int p1, int p2, RequestDataCallback<BaseProtocol> callback);
    void loadFamilyById(String p0, RequestDataCallback<Family> callback);
    /**
     * The LoveListP goes in as an argument and is also the callback's result type.
     * loadGroupLoveList in GroupChatApi uses the same pattern.
     */
    void loadLoveList(int p0, LoveListP p1, RequestDataCallback<LoveListP> callback);
    void inviteToFamily(String p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void loadFamilyMember(String p0, String p1, RequestDataCallback<User> callback);
    void openFamilyChat(String p0, String p1, RequestDataCallback<Chat> callback);
    void loadFamilyList(RequestDataCallback<FamilyListP> callback);
    void applyToFamily(String p0, RequestDataCallback<BaseProtocol> callback);
    /**
     * searchFamilies and loadRecommendedFamilies share this exact signature, so the compiler
     * cannot flag a call made to the wrong one.
     */
    void searchFamilies(FamilyListP p0, RequestDataCallback<FamilyListP> callback);
    void loadFamilyRank(String p0, String p1, RequestDataCallback<Family> callback);
    void loadRecommendedFamilies(FamilyListP p0, RequestDataCallback<FamilyListP> callback);
    void loadFamilyUsers(String p0, UserListP p1, RequestDataCallback<UserListP> callback);
    void loadFamilyMessages(String p0, String p1, RequestDataCallback<GroupChatMessageListP> callback);
    void kickFamilyMember(int p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void banFamilyMember(int p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void transferFamilyOwner(String p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void loadFamilyListByKeyword(String p0, String p1, FamilyListP p2, RequestDataCallback<FamilyListP> callback);
    void leaveFamily(String p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void loadFamilyTags(String p0, String p1, RequestDataCallback<Family> callback);
    void updateFamilyNotice(String p0, String p1, String p2, RequestDataCallback<Family> callback);
    void loadFamilyMembersByRole(int p0, String p1, UserListP p2, RequestDataCallback<UserListP> callback);
    void updateFamilyLogo(String p0, int p1, String p2, String p3, RequestDataCallback<Family> callback);
    void sendFamilyChat(Chat p0, RequestDataCallback<Chat> callback);
    /**
     * approveFamilyJoin and disbandFamily both take an int plus a Family and answer with a Family.
     */
    void approveFamilyJoin(int p0, Family p1, RequestDataCallback<Family> callback);
    void loadMyFamily(RequestDataCallback<Family> callback);
    void reportFamily(String p0, String p1, RequestDataCallback<BaseProtocol> callback);
    void setFamilyAdmin(int p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void disbandFamily(int p0, Family p1, RequestDataCallback<Family> callback);
    void loadFamilyRecommend(String p0, String p1, RequestDataCallback<Family> callback);
    void muteFamilyMember(int p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void loadFamilyHonor(String p0, RequestDataCallback<BaseProtocol> callback);
    void unmuteFamilyMember(int p0, int p1, RequestDataCallback<BaseProtocol> callback);
    void loadFamilyNotice(String p0, RequestDataCallback<BaseProtocol> callback);
    void loadFamilyRules(String p0, RequestDataCallback<BaseProtocol> callback);
    // enter a family (chat) by id; redPacketId is the red packet the entry link carries
    void joinFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback);
}
