package facade;

import app.bridge.LantaRenApi;

// Hands out the voice-room (LantaRen) server API.
public class ProfileRouter {
    private static final LantaRenApi api = new LantaRenApiImpl();

    public static LantaRenApi getLantaRenApi() {
        return api;
    }
}
