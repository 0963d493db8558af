package facade;

import app.bridge.GiftApi;

// Hands out the gift server API.
public class GiftRouter {
    private static final GiftApi api = new GiftApiImpl();

    public static GiftApi getGiftApi() {
        return api;
    }
}
