package newest;

import recommend.RecommendView;

public interface NewsetView extends RecommendView {
}
