/*
 * Orders Comparable values in natural ascending order and rejects null arguments; reversed hands
 * back the descending comparator's shared instance.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * <P>集合升序排序器 </P>
 */
public final class AscendingComparator implements Comparator<Comparable<Object>> {
    public static final AscendingComparator instance = new AscendingComparator();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // A null argument throws here, before compareTo is reached.
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return DescendingComparator.instance;
    }

}
