/*
 * Keeps a smooth tick count that runs at 20 ticks per second of nanosecond timestamps. Each
 * synchronize sets a new target age, and the clock's speed is nudged toward that target so the
 * count converges without jumping.
 */
package ca.garvedor.flookerstar.client;

final class FlookerSceneClock {
    private static final double TICKS_PER_NANOSECOND = 20.0 / 1_000_000_000.0;
    private double ticks;
    private double sampleTicks;
    private long sampleNanos;
    private long lastNanos;

    FlookerSceneClock(int age, long now) {
        this.ticks = this.sampleTicks = Math.max(0, age);
        this.sampleNanos = now;
        this.lastNanos = now;
    }

    void advance(long now) {
        if (now <= lastNanos) return;
        double expected = sampleTicks
                + Math.max(0L, lastNanos - sampleNanos) * TICKS_PER_NANOSECOND;
        // Each tick the count trails the expected value speeds the clock by 5%, within 0.5x to
        // 1.5x. Trailing by 4 ticks gives a rate of 1.2.
        double correction = 1.0 + (expected - ticks) * 0.05;
        double rate = Math.max(0.5, Math.min(1.5, correction));
        ticks += (now - lastNanos) * TICKS_PER_NANOSECOND * rate;
        lastNanos = now;
    }

    void synchronize(int age, long now) {
        advance(now);
        sampleTicks = Math.max(0, age);
        sampleNanos = now;
    }

    double ticks() { return ticks; }
}
