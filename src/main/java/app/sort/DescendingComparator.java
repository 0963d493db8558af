package app.sort;

import java.util.Comparator;

import wT578.KN6_2;

/**
 * <P>集合降序排序器 </P>
 */
public final class DescendingComparator implements Comparator<Comparable<Object>> {
    public static final DescendingComparator instance = new DescendingComparator();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        KN6_2.Hn4(a, "a");
        KN6_2.Hn4(b, "b");
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return AscendingComparator.instance;
    }

}
