package app.sort;

import java.util.Comparator;

import wT578.KN6_2;

/**
 * <P>集合升序排序器 </P>
 */
public final class AscendingComparator implements Comparator<Comparable<Object>> {
    public static final AscendingComparator instance = new AscendingComparator();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        KN6_2.Hn4(a, "a");
        KN6_2.Hn4(b, "b");
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return DescendingComparator.instance;
    }

}
