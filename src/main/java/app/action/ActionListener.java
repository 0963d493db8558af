package app.action;

/**
 * 界面动作的监听
 */
public interface ActionListener {
}
