package transition;

import app.transition.UserTransitionView;

public interface TransitionAuthView extends UserTransitionView {
}
