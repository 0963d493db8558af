package app.emoticon;

/**
 * 表情选择监听
 */

public interface EmoticonSelectListener {
    /** 某个表情被选中 */
    void onEmoticonSelected(String key);
}
