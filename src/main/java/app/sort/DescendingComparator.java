/*
 * Orders Comparable values in descending natural order by swapping the operands of compareTo and
 * rejects nulls; reversed returns the ascending shared instance.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * <P>集合降序排序器 </P>
 */
public final class DescendingComparator implements Comparator<Comparable<Object>> {
    public static final DescendingComparator instance = new DescendingComparator();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // Example: compare(1, 2) calls 2.compareTo(1), which is positive, so 2 sorts first.
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return AscendingComparator.instance;
    }

}
