package facade;

import app.bridge.CallApi;

// 通话、速配与抛绣球接口的入口
public class PaymentRouter {
    private static final CallApi api = new CallApiImpl();

    public static CallApi getCallApi() {
        return api;
    }
}
