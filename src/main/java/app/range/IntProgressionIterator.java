/*
 * Iterator over an integer progression that yields first, then steps of size step until it returns
 * end. Stopping is detected only when a value equals end, so end must be reachable from first in
 * whole steps.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public final int end;
    public boolean nextExists;
    public int nextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // the progression is empty when first lies beyond last in the step's direction
        boolean hasElements;
        if (step > 0) {
            hasElements = first <= last;
        } else {
            hasElements = first >= last;
        }

        this.nextExists = hasElements;
        // An empty progression starts at last with nextExists false, so nextInt throws at once.
        this.nextValue = this.nextExists ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.nextExists;
    }

    @Override
    public int nextInt() {
        int value = this.nextValue;
        // For 1..3 with step 1 this returns 1 and 2 by stepping, then 3 matches end and clears
        // nextExists.
        if (value == this.end) {
            if (!this.nextExists) {
                throw new NoSuchElementException();
            }

            this.nextExists = false;
        } else {
            this.nextValue += this.step;
        }

        return value;
    }
}
