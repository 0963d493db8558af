package teenagerpwd;

import teenagersmodel.TeenagersPasswordParam;

/**
 * 状态页发出的密码页参数（同一个 Form）：设置、验证（关闭）、修改
 */
public class TeenagersPwdParams extends TeenagersPasswordParam {
    public static final int SET_PWD = CREATE_PWD;
    public static final int VERIFY_PWD = CLOSE_MODE;
    public static final int EDIT_PWD = VERIFY_OLD_PWD;
}
