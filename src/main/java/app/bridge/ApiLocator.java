/*
 * Gives callers one static entry point for the app's service interfaces. Each getter keeps no
 * state of its own and hands back whatever the matching router or singleton returns at call time.
 * Several getters share a source: getSessionApi and getRedPacketApi both return SessionRouter's
 * red-packet API, and getPaymentApi and getCallApi both return PaymentRouter's call API. Callers
 * that pick either name of a pair get the same result.
 */
package app.bridge;

import facade.AccountRouter;
import app.facade.BaseRouterActivity;
import facade.ChatRouter;
import facade.FamilyRouter;
import facade.GiftRouter;
import facade.GroupRouter;
import facade.MediaRouter;
import facade.PaymentRouter;
import facade.ProfileRouter;
import facade.SessionRouter;
import app.facade.UserSearchApi;

public class ApiLocator extends BridgeFactory {
    /**
     * Returns a UserListApi taken from the UserSearchApi singleton rather than from one of the
     * routers.
     */
    public static UserListApi getAppConfigApi() {
        return UserSearchApi.getInstance();
    }

    public static BaseRouterActivity getLocator() {
        // The cast requires the host's router to be a BaseRouterActivity, and any other router
        // type throws ClassCastException here.
        return (BaseRouterActivity) BridgeFactory.createAppHost().getRouter();
    }

    public static LantaRenApi getProfileApi() {
        return ProfileRouter.getLantaRenApi();
    }

    public static GiftApi getGiftApi() {
        return GiftRouter.getGiftApi();
    }

    public static FamilyApi getFamilyApi() {
        return FamilyRouter.getFamilyApi();
    }

    public static GroupChatApi getGroupChatApi() {
        return GroupRouter.getGroupChatApi();
    }

    public static ChatApi getChatApi() {
        return ChatRouter.getChatApi();
    }

    public static RedPacketApi getSessionApi() {
        return SessionRouter.getRedPacketApi();
    }

    public static RedPacketApi getRedPacketApi() {
        return SessionRouter.getRedPacketApi();
    }

    public static CallApi getPaymentApi() {
        return PaymentRouter.getCallApi();
    }

    public static CallApi getCallApi() {
        return PaymentRouter.getCallApi();
    }

    public static AppConfigApi getMediaApi() {
        return MediaRouter.getAppConfigApi();
    }

    public static ProfileApi getAccountApi() {
        return AccountRouter.getProfileApi();
    }
}
