package picture;

import com.app.model.form.Form;

/**
 * 查看动态图片：打开图片预览页时传递的表单（动态、点赞状态、图片列表、起始位置）
 */
public class PlayEvent extends Form {
    private int userId;
    private String dynamicId;
    // 来源，如 from_dynamic
    private String from;
    // 是否已点赞
    private boolean like;
    // 动态在列表中的位置，预览页返回时带回
    private int position;
    private String likeNum;
    // 从第几张图片开始预览
    private int index;
    private String[] urls;

    public PlayEvent(int userId, String dynamicId, String from, boolean isLike, int position, String likeNum, int index, String[] urls) {
        this.userId = userId;
        this.dynamicId = dynamicId;
        this.from = from;
        this.like = isLike;
        this.position = position;
        this.likeNum = likeNum;
        this.index = index;
        this.urls = urls;
    }

    public int getUserId() {
        return userId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getFrom() {
        return from;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getPosition() {
        return position;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getIndex() {
        return index;
    }

    public String[] getUrls() {
        return urls;
    }
}
