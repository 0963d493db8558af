package com.app.model.protocol.bean;

/**
 * 私聊奖励引导：图片与进度（分子/分母）
 */
public class ChatRewardGuide {
    private String image_url;
    private int molecule;
    private int denominator;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }
}
