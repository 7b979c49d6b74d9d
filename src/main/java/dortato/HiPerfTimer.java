/*
 * Times code with the Windows high-resolution counter, read from kernel32 through JNA. Start and
 * Stop each store a raw tick count. The getters turn the difference, minus a freshly measured read
 * overhead, into seconds or smaller units using the counter frequency. All state is static, so
 * only one interval can be timed at a time, and Stop also adds each interval to aNanoseconds.
 */
package dortato;

import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;

public class HiPerfTimer {

    private static LongByReference startTime;
    private static LongByReference stopTime;
    
    /**
     * Ticks between two back-to-back counter reads, measured again on every getTime call.
     */
    private static long overhead;    // in counter ticks
    private static LongByReference freq = new LongByReference();

    static Kernel32 lib;

    /*Elapsed en nanosegundos*/
    public static long aNanoseconds = 0L;
    public static int calls = 0;
    public static LongByReference call1 = new LongByReference();
    public static LongByReference call2 = new LongByReference();

    static{

        startTime = new LongByReference();
        stopTime = new LongByReference();

        aNanoseconds = 0L;
        overhead = 0L;

        // Runs once, when the class is first used; Reset queries the frequency again.
        lib = Native.loadLibrary("kernel32", Kernel32.class);
        if (!lib.QueryPerformanceFrequency(freq)) {
            System.out.println("No puedo invocar a Query Performance Frecuency: No se soporta Windows Management Instrumentation en este sistema");
        }

    }

    public static void Reset() {
        lib.QueryPerformanceFrequency(freq);
        startTime.setValue(0L);
        stopTime.setValue(0L);
        aNanoseconds = 0L;
        calls = 0;
    }

    /**
     * calls counts Start calls since the last Reset.
     */
    public static void Start() { calls++; lib.QueryPerformanceCounter(startTime); }

    public static void Stop() { lib.QueryPerformanceCounter(stopTime); aNanoseconds+=getElapsedNanoseconds(); }

    public static double getElapsedSeconds() {
        return (double) getTime() / freq.getValue();
    }

    public static long getElapsedMilliseconds() {
        return getTime() * 1000 / freq.getValue();
    }

    public static long getElapsedMicroseconds() {
        return getTime() * 1_000_000 / freq.getValue();
    }

    public static long getElapsedNanoseconds() {
        // Multiplies before dividing to keep sub-tick precision: 500 ticks at a 10,000,000 Hz
        // frequency give 500*1e9/1e7 = 50 ns; the product fits in a long only up to about 9.2e9
        // ticks.
        return getTime() * 1_000_000_000 / freq.getValue();
    }

    private static void calculateOverhead() {
        lib.QueryPerformanceCounter(call1);
        lib.QueryPerformanceCounter(call2);
        overhead = call2.getValue()-call1.getValue();
    }

    private static long getTime() {
        calculateOverhead();
        // Subtracting the overhead keeps the cost of the counter reads themselves out of the
        // result.
        return (stopTime.getValue() - startTime.getValue()-overhead);
    }

}
