/*
 * Closed integer range from first to last with step 1, with value equality and hashing. Any range
 * whose first exceeds last is empty, and EMPTY uses the bounds 1 and 0.
 */
package app.range;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRange extends IntProgression {
    public static final Companion companion = new Companion(null);
    public static final IntRange EMPTY = new IntRange(1, 0);



    public static final IntRange getEMPTY() {
        return EMPTY;
    }

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    public Integer getStart() {
        return this.getFirst();
    }

    public Integer getEndInclusive() {
        return this.getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // two empty ranges are equal whatever their bounds
            if (this.isEmpty() && ((IntRange)other).isEmpty() || this.getFirst() == ((IntRange)other).getFirst() && this.getLast() == ((IntRange)other).getLast()) {
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Empty ranges share -1, matching equals; 2..5 hashes to 2 times 31 plus 5, which is 67.
        return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
    }

    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    @Override
    public String toString() {
        // Empty ranges print their raw bounds, such as "1..0".
        return this.getFirst() + ".." + this.getLast();
    }

    public static final class Companion {
        public final IntRange getEMPTY() {
            return IntRange.getEMPTY();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
