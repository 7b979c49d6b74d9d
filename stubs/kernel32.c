/* Stand-in for Windows' kernel32, which Linux lacks: only the two performance counter calls that
 * HiPerfTimer makes, over the monotonic clock. The counter ticks in nanoseconds. */
#include <time.h>

int QueryPerformanceFrequency(long long *frequency) {
    *frequency = 1000000000LL;
    return 1;
}

int QueryPerformanceCounter(long long *count) {
    struct timespec now;
    if (clock_gettime(CLOCK_MONOTONIC, &now) != 0) return 0;
    *count = now.tv_sec * 1000000000LL + now.tv_nsec;
    return 1;
}
