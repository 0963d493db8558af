package media;

/**
 * 已选媒体的来源
 */
public interface MediaSource<T> {
}
