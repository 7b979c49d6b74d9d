/*
 * Offers the same static Start, Stop and Reset calls as HiPerfTimer, but reads System.nanoTime, so
 * an interval is simply after minus before, with no frequency conversion or overhead correction.
 */
package dortato;

/*Implementacion de System.nanoTime y el resto igual*/
public class HiPerfTimer2 {

    public static long aNanoseconds = 0L;
    public static int calls = 0;
	public static long before = 0L;
	public static long after = 0L;
    public static void Reset() {
        aNanoseconds = 0L;
        calls = 0;
    	before = 0L;
	after = 0L;
    }

    public static void Start() { calls++; before = System.nanoTime(); }

    public static void Stop() { after = System.nanoTime(); aNanoseconds+=getElapsedNanoseconds(); }

    public static long getElapsedNanoseconds() {
        return (after - before);
    }

}
