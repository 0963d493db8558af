package model;

/**
 * 存放在 TaskStore 中的任务
 */
public class Task {
}
