/*
 * Holds two doubles as public final fields with matching getters; the values never change after
 * construction.
 */
package app.util;

/**
 * DoublePair 是一个不可变的 double 二元组：[first, second]。
 * 构造方法的前两个参数不会被保存。
 */
public final class DoublePair
{
  public final double first;
  public final double second;

  public DoublePair(double a, double b, double first, double second) {


    this.first = first;

    this.second = second;
  }


  public final double getSecond() {
    return second;
  }

  public final double getFirst() {
    return first;
  }

}
