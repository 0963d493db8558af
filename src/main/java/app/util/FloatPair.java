package app.util;

/**
 * FloatPair 是两个 float 的不可变容器，用于多值返回。
 *
 * 特点：
 *  - 构造方法的第三个参数不会被保存
 *  - 提供 getFirst()/getSecond() 访问器
 */
public final class FloatPair {

  public final float first;
  public final float second;

  /**
   * 构造一个 FloatPair。
   */
  public FloatPair(float first, float second, float a) {


    this.first = first;

    this.second = second;
  }

  /** 获取第一个值 */
  public final float getFirst() {
    return first;
  }

  /** 获取第二个值 */
  public final float getSecond() {
    return second;
  }
}
