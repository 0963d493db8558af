/*
 * Keeps up to a fixed number of released objects in an array used as a stack, so acquire hands
 * back the most recently released one. With size 2, releasing a and b returns true, a third
 * release returns false, and acquire then yields b.
 */
package app.util;

/**
 * 通用对象池工具类，用于复用对象，减少创建和释放次数。
 * @param <T> 要缓存的对象类型
 */
public class ObjectPool<T> {
    public final Object[] pool;
    /**
     * Count of filled slots; slots 0 to size-1 hold pooled objects and the rest are null.
     */
    private int size;

    public ObjectPool(int maxPoolSize) {
        boolean isValidSize = maxPoolSize > 0;
        if (!isValidSize) {
            throw new IllegalArgumentException("The max pool size must be > 0".toString());
        } else {
            this.pool = new Object[maxPoolSize];
        }
    }

    /**
     * 从池中获取一个对象。如果池为空，返回 null。
     * 获取后对象会被移除（视为借出）。
     *
     * @return 池中的对象实例，或 null
     */
      public T acquire() {
        if (size > 0) {
          var lastIndex = size - 1;
          var instance = pool[lastIndex];
          pool[lastIndex] = null;
          --size;
          return (T)instance;
        } else {
          return null;
        }
      }

    /**
     * 将一个对象释放回池中，供后续复用。
     * 不允许重复释放同一个对象，否则会抛出异常。
     * 如果池已满，则忽略释放操作。
     *
     * @param instance 要释放的对象
     * @return 是否成功放入池中
     * @throws IllegalStateException 如果该对象已经在池中
     */
      public boolean release(T instance) {
        // Checks by reference identity across the filled slots, so each release scans the pool.
        if (this.contains(instance)) {
          throw new IllegalStateException("Already in the pool!".toString());
        } else {
          int currentSize = size;
          if (currentSize < pool.length) {
            pool[currentSize] = instance;
            ++size;
            return true;
          } else {
            return false;
          }
        }
      }

    /**
     * 判断对象是否已经在池中（用于避免重复释放）。
     *
     * @param instance 要检查的对象
     * @return 如果已存在返回 true，否则 false
     */
    private boolean contains(T instance) {
        int currentSize = size;

        for(int i = 0; i < currentSize; ++i) {
            if (this.pool[i] == instance) {
                return true;
            }
        }

        return false;
    }
}
