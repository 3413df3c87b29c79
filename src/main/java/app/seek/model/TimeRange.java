/*
 * Immutable start and end pair; its offset is always zero because the only constructor sets it so.
 */
package app.seek.model;

public final class TimeRange {
    public final long offset;
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.offset = 0;
        this.start = start;
        this.end = end;
    }
}
