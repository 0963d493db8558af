package c.m.m.activity;

//个人资料（审核版）：与 UserDetailActivityCMM 同一页面
public class UserDetailActivityCMMAuth extends UserDetailActivityCMM {
}
