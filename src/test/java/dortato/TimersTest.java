/*
 * Checks both static timers by timing a 50 ms sleep, then a second Start/Stop pair, then Reset.
 * State lives in static fields, so each test resets first and checks the reset last.
 */
package dortato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimersTest {

    static final long SUENO_MS = 50;
    /**
     * 50 ms is 50,000,000 ns, the lower bound the assertions expect for each interval.
     */
    static final long SUENO_NS = SUENO_MS * 1_000_000;

    @Test
    void hiPerfTimerMideElSuenoPorKernel32() throws InterruptedException {
        HiPerfTimer.Reset();
        HiPerfTimer.Start();
        Thread.sleep(SUENO_MS);
        HiPerfTimer.Stop();
        long ns = HiPerfTimer.getElapsedNanoseconds();
        assertTrue(ns >= SUENO_NS, ns + " ns");
        assertTrue(HiPerfTimer.aNanoseconds >= SUENO_NS);
        // The unit getters must agree with the nanosecond reading to within 1 ms each.
        assertEquals(ns / 1e9, HiPerfTimer.getElapsedSeconds(), 1e-3);
        assertEquals(ns / 1_000_000, HiPerfTimer.getElapsedMilliseconds(), 1);
        assertEquals(ns / 1_000, HiPerfTimer.getElapsedMicroseconds(), 1_000);

        HiPerfTimer.Start();
        Thread.sleep(SUENO_MS);
        HiPerfTimer.Stop();
        // calls counts completed Start/Stop pairs, and aNanoseconds adds up their intervals.
        assertEquals(2, HiPerfTimer.calls);
        assertTrue(HiPerfTimer.aNanoseconds >= 2 * SUENO_NS);

        HiPerfTimer.Reset();
        assertEquals(0, HiPerfTimer.calls);
        assertEquals(0L, HiPerfTimer.aNanoseconds);
    }

    @Test
    void hiPerfTimer2MideElSuenoPorNanoTime() throws InterruptedException {
        HiPerfTimer2.Reset();
        HiPerfTimer2.Start();
        Thread.sleep(SUENO_MS);
        HiPerfTimer2.Stop();
        long ns = HiPerfTimer2.getElapsedNanoseconds();
        assertTrue(ns >= SUENO_NS, ns + " ns");
        // After a single interval, the running total equals that interval exactly.
        assertEquals(ns, HiPerfTimer2.aNanoseconds);

        HiPerfTimer2.Start();
        Thread.sleep(SUENO_MS);
        HiPerfTimer2.Stop();
        assertEquals(2, HiPerfTimer2.calls);
        // The total is the first reading plus the second, with nothing lost.
        assertEquals(ns + HiPerfTimer2.getElapsedNanoseconds(), HiPerfTimer2.aNanoseconds);

        HiPerfTimer2.Reset();
        assertEquals(0, HiPerfTimer2.calls);
        assertEquals(0L, HiPerfTimer2.aNanoseconds);
        // Reset clears the last reading here as well.
        assertEquals(0L, HiPerfTimer2.getElapsedNanoseconds());
    }
}
