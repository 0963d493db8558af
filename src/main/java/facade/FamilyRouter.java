package facade;

import app.bridge.FamilyApi;

// Hands out the family server API.
public class FamilyRouter {
    private static final FamilyApi api = new FamilyApiImpl();

    public static FamilyApi getFamilyApi() {
        return api;
    }
}
