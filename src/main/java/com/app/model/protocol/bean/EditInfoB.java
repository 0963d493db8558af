package com.app.model.protocol.bean;

import java.util.List;

/**
 * 资料编辑项：字段 key 及已选标签数据
 */
public class EditInfoB {
    private String key;
    private TagData tagData;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public TagData getTagData() {
        return tagData;
    }

    public void setTagData(TagData tagData) {
        this.tagData = tagData;
    }

    public boolean isTagDataEmpty() {
        return tagData == null || tagData.getList() == null || tagData.getList().isEmpty();
    }

    /**
     * 已选的标签
     */
    public static class TagData {
        private List<String> list;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
