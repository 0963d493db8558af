package start;

import com.app.model.RuntimeData;
import com.bravatro.assemble.MainApplication;

import server.AppServer;

/** The app as MainApplication sets it up, its server address pointed at this test process's server port. */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        RuntimeData.getInstance().getAppConfig().ip = "http://127.0.0.1:" + AppServer.PORT;
    }
}
