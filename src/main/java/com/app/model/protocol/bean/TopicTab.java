package com.app.model.protocol.bean;

/**
 * 话题分类标签
 */
public class TopicTab {
}
