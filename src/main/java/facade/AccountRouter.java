package facade;

import app.bridge.ProfileApi;

// Hands out the account/profile server API (ApiLocator.getAccountApi()).
public class AccountRouter {
    private static final ProfileApi api = new ProfileApiImpl();

    public static ProfileApi getProfileApi() {
        return api;
    }
}
