package visitor2;

import follow2.FollowView;

/**
 * 访客：谁看过我（审核皮肤）列表界面
 */
public interface VisitorView extends FollowView {
}
