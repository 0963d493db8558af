package teenagersmodel;

import com.app.model.form.Form;

/**
 * 青少年模式密码页的参数：页面模式与第一次输入的密码（MD5）
 */
public class TeenagersPasswordParam extends Form {
    public static final int CREATE_PWD = 1;
    public static final int CONFIRM_CREATE_PWD = 2;
    public static final int VERIFY_OLD_PWD = 3;
    public static final int INPUT_NEW_PWD = 4;
    public static final int CONFIRM_NEW_PWD = 5;
    public static final int CLOSE_MODE = 6;

    public int mode = CREATE_PWD;
    public String password;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
