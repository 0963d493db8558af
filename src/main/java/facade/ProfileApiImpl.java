package facade;

import com.alibaba.fastjson.JSON;
import com.app.model.BaseRuntimeData;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.DynamicNoticeListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.bridge.ProfileApi;

// Account, profile, relations, feeds and misc user calls (ApiLocator.getAccountApi()); method names are shuffled, the comments say what each call does.
public class ProfileApiImpl extends BaseApiImpl implements ProfileApi {

    // ---- helpers ----

    // null values left out
    private static List<NameValuePair> mapParams(Map<?, ?> map) {
        List<NameValuePair> list = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    list.add(new NameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
                }
            }
        }
        return list;
    }

    private static List<NameValuePair> beanParams(Object bean) {
        Object json = bean == null ? null : JSON.toJSON(bean);
        return mapParams(json instanceof Map ? (Map<?, ?>) json : null);
    }

    // page 1 when the caller cleared its list (refresh) or has no page yet, else current_page + 1 capped at total_page
    private static String page(BaseProtocol p, List<?> items) {
        int page = 1;
        if (p != null && items != null && p.getCurrent_page() > 0) {
            page = p.getCurrent_page() + 1;
            if (p.getTotal_page() > 0 && page > p.getTotal_page()) {
                page = p.getTotal_page();
            }
        }
        return String.valueOf(page);
    }

    // list beans without an item list: paging follows current_page only
    private static String page(BaseProtocol p) {
        return page(p, p == null ? null : new ArrayList<>());
    }

    // answers the caller and, on success, makes the answered user the logged-in runtime user
    private static RequestDataCallback<User> storingSelf(final RequestDataCallback<User> callback) {
        boolean async = callback != null && callback.isAsync();
        boolean showError = callback == null || callback.isShowError();
        return new RequestDataCallback<User>(async, showError) {
            @Override
            public void dataCallback(User user) {
                if (user != null && user.isErrorNone() && BaseRuntimeData.getInstance() != null) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
                if (callback != null && !callback.isCancel()) {
                    callback.dataCallback(0, user);
                }
            }
        };
    }

    // ---- session, login, account ----

    @Override
    public User getCurrentUser() {
        return BaseRuntimeData.getInstance() == null ? null : BaseRuntimeData.getInstance().getUser();
    }

    // restore the saved session at start: my user, or error -101 when the session is gone
    @Override
    public void loadCurrentUser(RequestDataCallback<User> callback) {
        get(User.class, "/api/users/session", null, storingSelf(callback));
    }

    @Override
    public void loadSelfInfo(RequestDataCallback<User> callback) {
        get(User.class, "/api/users/self", null, storingSelf(callback));
    }

    // a VIP was opened (chat push): reload my user; p0/p1 are always empty
    @Override
    public void sendAccountNotice(String p0, String p1, RequestDataCallback<User> callback) {
        loadSelfInfo(callback);
    }

    @Override
    public void requestSmsToken(String type, String mobile, String countryCode, RequestDataCallback<SmsToken> callback) {
        post(SmsToken.class, "/api/sms/send", params("type", type, "mobile", mobile, "country_code", countryCode), callback);
    }

    // log in with mobile + SMS code (sms_token from requestSmsToken type "login")
    @Override
    public void loginBySms(String smsToken, String code, String mobile, String countryCode, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/login_sms",
                params("sms_token", smsToken, "code", code, "mobile", mobile, "country_code", countryCode), callback);
    }

    // one-key SIM login: carrier token, mobile (may be ""), provider ("aliyun")
    @Override
    public void registerByPhone(String token, String mobile, String provider, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/login_one_key", params("token", token, "mobile", mobile, "provider", provider), callback);
    }

    // WeChat (third-party) login: the ThirdLogin fields are sent as they are
    @Override
    public void bindThirdLogin(ThirdLogin thirdLogin, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/login_third", beanParams(thirdLogin), callback);
    }

    // bind a mobile to the logged-in user: check the SMS code
    @Override
    public void loginByPassword(String smsToken, String code, String mobile, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/bind_mobile", params("sms_token", smsToken, "code", code, "mobile", mobile), callback);
    }

    // bind the SIM number from a one-key login token to the logged-in user
    @Override
    public void bindPhone(String token, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/bind_mobile_one_key", params("token", token), callback);
    }

    // bind WeChat to the logged-in user
    @Override
    public void loginByThirdParty(String type, String openid, String accessToken, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/bind_third", params("type", type, "openid", openid, "access_token", accessToken), callback);
    }

    @Override
    public void signOut(RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/logout", null, callback);
    }

    // apply to write off my account with a reason (status 5, pending)
    @Override
    public void logout(String reason, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/cancel", params("reason", reason), callback);
    }

    // write off a pending-cancellation account now (recover dialog, "cancel")
    @Override
    public void cancelAccount(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/cancel_now", params("user_id", userId), callback);
    }

    // undo a pending cancellation and log the user in
    @Override
    public void recover(String userId, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/recover", params("user_id", userId), callback);
    }

    // app became active ("1") or went to the background ("0")
    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/app_status", params("status", status), callback);
    }

    @Override
    public void bindPushToken(String token, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/push_token", params("token", token), callback);
    }

    @Override
    public void bindGuestPushToken(String token, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/devices/push_token", params("token", token), callback);
    }

    // WebSocket push address; p1 = 1: the client takes gzip frames
    @Override
    public void loadCometUrl(RequestDataCallback<CometUrl> callback, int gz) {
        get(CometUrl.class, "/api/users/comet_url", params("gz", String.valueOf(gz)), callback);
    }

    // beauty plugin state: tip_popup when the plugin must be installed/updated, else error_reason text
    @Override
    public void checkPluginUpdate(String name, RequestDataCallback<PluginUpdateP> callback) {
        get(PluginUpdateP.class, "/api/plugins/check", params("name", name), callback);
    }

    // red-dot counts of the account page (BaseProtocol.red)
    @Override
    public void loadAccountSettings(RequestDataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/users/account_settings", null, callback);
    }

    // all red-dot counts (BaseProtocol.red)
    @Override
    public void loadBadgeList(RequestDataCallback<BaseProtocol> callback) {
        get(BaseProtocol.class, "/api/users/red_dots", null, callback);
    }

    @Override
    public void setPayPassword(String smsToken, String code, String password, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/pay_password",
                params("sms_token", smsToken, "code", code, "password", password), callback);
    }

    @Override
    public void verifyPayPassword(String password, RequestDataCallback<ApiResult> callback) {
        post(ApiResult.class, "/api/users/verify_pay_password", params("password", password), callback);
    }

    // ---- my profile ----

    // save my fields (any User keys: prices, dialog_video_status, cover_video_oss_url, switches ...); answers the whole User
    @Override
    public void loadUserByFilter(Map<String, String> fields, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/update", mapParams(fields), storingSelf(callback));
    }

    // edit-profile fields (nickname, monologue, occupation, height ...)
    @Override
    public void updateUserInfo(Map<String, String> fields, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/update_info", mapParams(fields), callback);
    }

    // my tag groups (personal_tags, sports, musics ... -> comma-joined values)
    @Override
    public void saveProfileExtras(Map<String, String> tags, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/tags", mapParams(tags), callback);
    }

    // complete the profile after the first login (sex, age, nickname, avatar) + invitation code
    @Override
    public void updateUserField(User user, String invitationCode, RequestDataCallback<User> callback) {
        List<NameValuePair> list = new ArrayList<>();
        if (user != null) {
            list.add(new NameValuePair("sex", String.valueOf(user.getSex())));
            list.add(new NameValuePair("age", user.getAge()));
            list.add(new NameValuePair("nickname", user.getNickname()));
            list.add(new NameValuePair("avatar_url", user.getAvatar_url()));
        }
        list.add(new NameValuePair("invitation_code", invitationCode));
        post(User.class, "/api/users/complete_profile", list, callback);
    }

    @Override
    public void updateNickname(String nickname, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/nickname", params("nickname", nickname), callback);
    }

    @Override
    public void updateAvatar(String avatarUrl, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/avatar", params("avatar_url", avatarUrl), callback);
    }

    @Override
    public void setUserSignature(String monologue, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/monologue", params("monologue", monologue), callback);
    }

    // option lists by type: video_dating_price, cover_video, occupations, tags, nickname ...
    @Override
    public void loadUserOptions(String type, RequestDataCallback<UserOptionP> callback) {
        get(UserOptionP.class, "/api/users/options", params("type", type), callback);
    }

    // do-not-disturb on (true) / off (false); answers disturb_status
    @Override
    public void setDndMode(boolean on, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/disturb", params("status", on ? "1" : "0"), callback);
    }

    // hide/show a part of my profile: type 1 charm, 2 gift wall, 3 my guard; status 1 hidden, 0 shown
    @Override
    public void setUserVisibility(int type, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/hidden", params("type", String.valueOf(type), "status", String.valueOf(status)), callback);
    }

    // buttons/tips for a target: type dialog|cover_video|secretly_see (id = user id) or group (id = group id)
    @Override
    public void loadAbilities(int id, String type, RequestDataCallback<AbilitiesP> callback) {
        String idName = "group".equals(type) ? "group_id" : "user_id";
        get(AbilitiesP.class, "/api/users/abilities", params(idName, String.valueOf(id), "type", type), callback);
    }

    @Override
    public void loadIdCardUpload(RequestDataCallback<UploadIdCard> callback) {
        get(UploadIdCard.class, "/api/users/id_card", null, callback);
    }

    // submit real-name auth: name, ID number, hand-held ID photo url, face photo url
    @Override
    public void uploadIdCard(String realName, String idCardNo, String holdImageUrl, String faceImageUrl, RequestDataCallback<UploadIdCard> callback) {
        post(UploadIdCard.class, "/api/users/id_card",
                params("real_name", realName, "id_card_no", idCardNo, "hold_image_url", holdImageUrl, "face_image_url", faceImageUrl), callback);
    }

    @Override
    public void submitRealPersonAuth(String realPersonUrl, String avatarUrl, String authImages, String authImageKeys, RequestDataCallback<RealPersonAuth> callback) {
        post(RealPersonAuth.class, "/api/users/real_person",
                params("real_person_oss_url", realPersonUrl, "new_avatar_oss_url", avatarUrl, "auth_images", authImages, "auth_image_keys", authImageKeys), callback);
    }

    // submit feedback text
    @Override
    public void checkPhoneBound(String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/feedbacks/create", params("content", content), callback);
    }

    // ---- album ----

    // photos of a user ("" = me)
    @Override
    public void loadAlbum(String userId, RequestDataCallback<AlbumListP> callback) {
        get(AlbumListP.class, "/api/albums", params("user_id", userId), callback);
    }

    // synchronous (worker thread): register an uploaded photo; answers albums[0].id
    @Override
    public AlbumListP getAlbumSync(String fileUrl) {
        final AlbumListP[] result = new AlbumListP[1];
        final CountDownLatch latch = new CountDownLatch(1);
        post(AlbumListP.class, "/api/albums/create", params("file_url", fileUrl), new RequestDataCallback<AlbumListP>(true) {
            @Override
            public void dataCallback(AlbumListP p) {
                result[0] = p;
                latch.countDown();
            }
        });
        try {
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    // save my album: comma-separated photo ids in display order
    @Override
    public void followUser(String albumIds, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/albums/save", params("album_ids", albumIds), callback);
    }

    // delete one of my photos
    @Override
    public void changePassword(String albumId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/albums/delete", params("id", albumId), callback);
    }

    // ---- other users ----

    // a user's detail page
    @Override
    public void loadUserProfile(String userId, RequestDataCallback<User> callback) {
        get(User.class, "/api/users/profile", params("user_id", userId), callback);
    }

    // user detail for a scene (from "chat": following, blacking, remark, status_text ...)
    @Override
    public void loadUserByCode(String userId, String from, RequestDataCallback<User> callback) {
        get(User.class, "/api/users/detail", params("user_id", userId, "from", from), callback);
    }

    // find a user by user number (super_number)
    @Override
    public void loadUserByNo(String number, RequestDataCallback<User> callback) {
        get(User.class, "/api/users/by_number", params("number", number), callback);
    }

    // follow a user
    @Override
    public void loadTaskReward(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/follow", params("user_id", String.valueOf(userId)), callback);
    }

    // unfollow a user
    @Override
    public void blockUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/unfollow", params("user_id", String.valueOf(userId)), callback);
    }

    // add a user to my blacklist
    @Override
    public void updateOnlineStatus(int userId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/black", params("user_id", String.valueOf(userId)), callback);
    }

    // remove a user from my blacklist
    @Override
    public void deleteDynamic(int userId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/unblack", params("user_id", String.valueOf(userId)), callback);
    }

    // set my remark (alias) for a user
    @Override
    public void rateUser(String userId, String remark, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/remark", params("user_id", userId, "remark", remark), callback);
    }

    // drop a close friend (intimacy relation)
    @Override
    public void removeFollower(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/remove_intimate", params("user_id", String.valueOf(userId)), callback);
    }

    // quick report of a user (no form)
    @Override
    public void reportUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/reports/user", params("user_id", userId), callback);
    }

    // say hi (accost) to a user from a list scene ("recommend", "near")
    @Override
    public void loadRingById(String scene, int userId, RequestDataCallback<Ring> callback) {
        post(Ring.class, "/api/users/accost", params("scene", scene, "user_id", String.valueOf(userId)), callback);
    }

    // say hi (accost) to the author of a post
    @Override
    public void loadRingByCode(String scene, int userId, String feedId, RequestDataCallback<Ring> callback) {
        post(Ring.class, "/api/users/accost", params("scene", scene, "user_id", String.valueOf(userId), "feed_id", feedId), callback);
    }

    // ring animation info (image_url); query = the map
    @Override
    public void loadRingInfo(HashMap<String, String> query, RequestDataCallback<Ring> callback) {
        get(Ring.class, "/api/rings/info", mapParams(query), callback);
    }

    // send the greeting to a user (say-hello page)
    @Override
    public void checkGreet(String userId, RequestDataCallback<GreetCheck> callback) {
        post(GreetCheck.class, "/api/users/greet", params("user_id", userId), callback);
    }

    @Override
    public void startOnlineMatching(RequestDataCallback<OnlineMatching> callback) {
        post(OnlineMatching.class, "/api/online_matching/start", null, callback);
    }

    // send my recorded voice greeting to the matched users ("id1,id2")
    @Override
    public void sendOnlineMatchingMessage(String userIds, String audioUrl, int duration, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/online_matching/send",
                params("user_ids", userIds, "audio_url", audioUrl, "duration", String.valueOf(duration)), callback);
    }

    // ---- user lists (paged) ----

    // users I follow
    @Override
    public void loadFollowers(UserListP p, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/follows", params("page", page(p, p == null ? null : p.getUsers())), callback);
    }

    // my fans
    @Override
    public void loadVisitors(UserListP p, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/fans", params("page", page(p, p == null ? null : p.getUsers())), callback);
    }

    // my fans
    @Override
    public void loadBlacklist(UserListP p, RequestDataCallback<UserListP> callback) {
        loadVisitors(p, callback);
    }

    // my close (intimate) friends
    @Override
    public void loadBlockedUsers(UserListP p, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/intimates", params("page", page(p, p == null ? null : p.getUsers())), callback);
    }

    // friends (mutual follows)
    @Override
    public void loadFriends(UserListP p, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/friends", params("page", page(p, p == null ? null : p.getUsers())), callback);
    }

    // visitors: type 0 = who viewed me, 1 = whom I viewed
    @Override
    public void loadUserListByType(int type, UserListP p, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/visitors",
                params("type", String.valueOf(type), "page", page(p, p == null ? null : p.getUsers())), callback);
    }

    // ---- guards and medals ----

    // guardians of a user
    @Override
    public void loadGuardList(int userId, GuardListP p, RequestDataCallback<GuardListP> callback) {
        get(GuardListP.class, "/api/guards", params("user_id", String.valueOf(userId), "page", page(p)), callback);
    }

    // my guard lists: type "my_guard" | "guard_me"
    @Override
    public void loadGuardsByRoom(String type, GuardListP p, RequestDataCallback<GuardListP> callback) {
        get(GuardListP.class, "/api/guards", params("type", type, "page", page(p)), callback);
    }

    // end a guard relation: type "my_guard" | "guard_me", force 1 after the confirm dialog
    @Override
    public void removeGuard(int userId, String type, int force, RequestDataCallback<GuardRemove> callback) {
        post(GuardRemove.class, "/api/guards/remove",
                params("user_id", String.valueOf(userId), "type", type, "force", String.valueOf(force)), callback);
    }

    @Override
    public void loadMedalsForUser(String userId, MedalsListP p, RequestDataCallback<MedalsListP> callback) {
        get(MedalsListP.class, "/api/medals", params("user_id", userId, "page", page(p)), callback);
    }

    @Override
    public void loadMedalsByType(String type, MedalsListP p, RequestDataCallback<MedalsListP> callback) {
        get(MedalsListP.class, "/api/medals", params("type", type, "page", page(p)), callback);
    }

    @Override
    public void loadMedal(String userId, String medalId, RequestDataCallback<Medals> callback) {
        get(Medals.class, "/api/medals/detail", params("user_id", userId, "medal_id", medalId), callback);
    }

    // gift wall of a user
    @Override
    public void loadGiftsReceived(String userId, String type, RequestDataCallback<GiftListP> callback) {
        get(GiftListP.class, "/api/gifts/received", params("user_id", userId, "type", type), callback);
    }

    // ---- feeds ----

    @Override
    public void loadDynamicConfig(RequestDataCallback<DynamicConfiguration> callback) {
        get(DynamicConfiguration.class, "/api/feeds/config", null, callback);
    }

    // post: text, city, voice url, voice seconds, comma-joined file urls, media type
    @Override
    public void publishDynamic(String content, String cityName, String audioUrl, String duration, String fileUrls, int mediaType, RequestDataCallback<Dynamic> callback) {
        post(Dynamic.class, "/api/feeds/create",
                params("content", content, "city_name", cityName, "audio_url", audioUrl, "duration", duration,
                        "file_urls", fileUrls, "media_type", String.valueOf(mediaType)), callback);
    }

    @Override
    public void loadMyDynamics(DynamicListP p, RequestDataCallback<DynamicListP> callback) {
        get(DynamicListP.class, "/api/feeds/mine", params("page", page(p, p == null ? null : p.getFeeds())), callback);
    }

    @Override
    public void loadUserDynamics(String userId, DynamicListP p, RequestDataCallback<DynamicListP> callback) {
        get(DynamicListP.class, "/api/feeds/user",
                params("user_id", userId, "page", page(p, p == null ? null : p.getFeeds())), callback);
    }

    @Override
    public void loadDynamicsByTopic(DynamicListP p, String topic, RequestDataCallback<DynamicListP> callback) {
        get(DynamicListP.class, "/api/feeds/topic",
                params("topic", topic, "page", page(p, p == null ? null : p.getFeeds())), callback);
    }

    @Override
    public void loadDynamicsByFilter(DynamicListP p, String type, RequestDataCallback<DynamicListP> callback) {
        get(DynamicListP.class, "/api/feeds/filter",
                params("type", type, "page", page(p, p == null ? null : p.getFeeds())), callback);
    }

    @Override
    public void loadDynamicDetail(String feedId, RequestDataCallback<Dynamic> callback) {
        get(Dynamic.class, "/api/feeds/detail", params("id", feedId), callback);
    }

    @Override
    public void loadDynamicByIdAndUser(String feedId, String userId, RequestDataCallback<Dynamic> callback) {
        get(Dynamic.class, "/api/feeds/detail", params("id", feedId, "user_id", userId), callback);
    }

    // post detail with a page of its comments
    @Override
    public void loadDynamic(int feedId, int page, RequestDataCallback<Dynamic> callback) {
        get(Dynamic.class, "/api/feeds/detail", params("id", String.valueOf(feedId), "page", String.valueOf(page)), callback);
    }

    // delete my post
    @Override
    public void loadDynamicById(int feedId, RequestDataCallback<Dynamic> callback) {
        post(Dynamic.class, "/api/feeds/delete", params("id", String.valueOf(feedId)), callback);
    }

    // comment on a post or reply to a comment
    @Override
    public void postDynamicComment(String feedId, String content, String toUserId, String commentId, String source, RequestDataCallback<DynamicComment> callback) {
        post(DynamicComment.class, "/api/feeds/comment",
                params("feed_id", feedId, "content", content, "to_user_id", toUserId, "comment_id", commentId, "source", source), callback);
    }

    // delete my comment
    @Override
    public void loadDynamicComments(String commentId, RequestDataCallback<DynamicComment> callback) {
        post(DynamicComment.class, "/api/feeds/delete_comment", params("id", commentId), callback);
    }

    // like a post
    @Override
    public void likeUser(String feedId, String userId, RequestDataCallback<Like> callback) {
        post(Like.class, "/api/feeds/like", params("feed_id", feedId, "user_id", userId), callback);
    }

    // take back a post like
    @Override
    public void unlikeUser(String feedId, String userId, RequestDataCallback<Like> callback) {
        post(Like.class, "/api/feeds/unlike", params("feed_id", feedId, "user_id", userId), callback);
    }

    // report a post (type 1) or a comment (type 2)
    @Override
    public void reportDynamic(String targetId, String reason, int type, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/feeds/report", params("id", targetId, "reason", reason, "type", String.valueOf(type)), callback);
    }

    // check a text for forbidden words (error + error_reason when it has some)
    @Override
    public void loadSensitiveWords(String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/sensitive_words/check", params("content", content), callback);
    }

    // ---- fast words, sign-in, games, air drops ----

    // list fast words of a type ("voice_room_hot_words")
    @Override
    public void saveFastWords(FastWordListP p, String type, RequestDataCallback<FastWordListP> callback) {
        get(FastWordListP.class, "/api/fast_words",
                params("type", type, "page", page(p, p == null ? null : p.getFast_words())), callback);
    }

    // list my chat common phrases
    @Override
    public void loadFastWords(FastWordListP p, RequestDataCallback<FastWordListP> callback) {
        saveFastWords(p, "chat", callback);
    }

    @Override
    public void loadSignInList(RequestDataCallback<SignInListP> callback) {
        get(SignInListP.class, "/api/sign_ins", null, callback);
    }

    // sign in today; answers the reward
    @Override
    public void loadSignInStatus(RequestDataCallback<SignIn> callback) {
        post(SignIn.class, "/api/sign_ins/create", null, callback);
    }

    @Override
    public void loadFishes(int num, String scene, RequestDataCallback<FishesP> callback) {
        post(FishesP.class, "/api/fishes/catch", params("num", String.valueOf(num), "scene", scene), callback);
    }

    @Override
    public void loadAirDropActivities(String scene, String sceneId, RequestDataCallback<AirDropActivities> callback) {
        get(AirDropActivities.class, "/api/airdrops/current", params("scene", scene, "scene_id", sceneId), callback);
    }

    // claim the air drop; answers the reward
    @Override
    public void loadAirDrop(String activityId, RequestDataCallback<AirDrop> callback) {
        post(AirDrop.class, "/api/airdrops/receive", params("id", activityId), callback);
    }

    // the air drop became claimable on screen: register me for it (called without callback, repeatedly)
    @Override
    public void submitAppeal(String scene, String activityId, String level, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/airdrops/reached", params("scene", scene, "id", activityId, "level", level), callback);
    }

    // rewards of an air drop (air drop dialog)
    @Override
    public void loadAirDropList(String scene, String sceneId, String activityId, RequestDataCallback<AirDropListP> callback) {
        get(AirDropListP.class, "/api/airdrops/rewards", params("scene", scene, "scene_id", sceneId, "id", activityId), callback);
    }

    // chat menu of a high noble: is this user barred from posting? answers status 1 barred / 0 not; error != 0 = not allowed to set it
    @Override
    public void loadFeedForbidden(int userId, RequestDataCallback<BaseProtocol> callback) {
        get(BaseProtocol.class, "/api/users/feed_forbidden", params("user_id", String.valueOf(userId)), callback);
    }

    // bar (1) or allow (0) this user's posting
    @Override
    public void setFeedForbidden(int userId, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/feed_forbidden", params("user_id", String.valueOf(userId), "status", String.valueOf(status)), callback);
    }

    // apply to be a video goddess (the conditions are checked by the server); error_reason toast or dialog
    @Override
    public void applyVideoGoddess(RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/video_goddess", null, callback);
    }

    // guard a user anonymously (1) or openly (0)
    @Override
    public void setGuardAnonymous(int userId, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/guards/anonymous", params("user_id", String.valueOf(userId), "status", String.valueOf(status)), callback);
    }

    // a page of a post's comments (num = total)
    @Override
    public void loadDynamicCommentList(String feedId, DynamicCommentListP p, RequestDataCallback<DynamicCommentListP> callback) {
        get(DynamicCommentListP.class, "/api/feeds/comments",
                params("feed_id", feedId, "page", page(p, p == null ? null : p.getComments())), callback);
    }

    // a page of the users who liked a post (num = total)
    @Override
    public void loadDynamicLikeList(String feedId, DynamicCommentListP p, RequestDataCallback<DynamicCommentListP> callback) {
        get(DynamicCommentListP.class, "/api/feeds/likes",
                params("feed_id", feedId, "page", page(p, p == null ? null : p.getComments())), callback);
    }

    // a page of my feed notices (comments, replies, likes on my posts)
    @Override
    public void loadDynamicNotices(DynamicNoticeListP p, RequestDataCallback<DynamicNoticeListP> callback) {
        get(DynamicNoticeListP.class, "/api/feeds/notices", params("page", page(p, p == null ? null : p.getNotices())), callback);
    }
}
