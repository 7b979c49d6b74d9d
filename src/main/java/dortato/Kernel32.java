package dortato;

import com.sun.jna.Library;
import com.sun.jna.ptr.LongByReference;

/*Las dos llamadas de kernel32 que usa HiPerfTimer*/
public interface Kernel32 extends Library {

    boolean QueryPerformanceFrequency(LongByReference frequency);

    boolean QueryPerformanceCounter(LongByReference count);
}
