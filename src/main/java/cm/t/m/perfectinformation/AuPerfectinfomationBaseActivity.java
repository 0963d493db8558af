package cm.t.m.perfectinformation;

import c.m.m.activity.PerfectInformationActivityCMM;

//完善资料（审核版）
public class AuPerfectinfomationBaseActivity extends PerfectInformationActivityCMM {
}
