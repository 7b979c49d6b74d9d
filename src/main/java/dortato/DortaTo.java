/*
 * Benchmarks calls to the getter hazNada, first through reflection and then through a Callable
 * built from the same Method. Each call style is timed with two timers: HiPerfTimer, which reads
 * the Windows performance counter through JNA, and HiPerfTimer2, which reads System.nanoTime. For
 * each pairing it prints the time of the whole loop, then the sum of separately timed calls. Both
 * timers keep their state in static fields, so each measurement is bracketed by Reset, Start and
 * Stop in that order.
 */
package dortato;

import invokedynamic.Callable;
import invokedynamic.ClassFactory;

import java.lang.reflect.Method;

public class DortaTo {

    /**
     * Value returned by hazNada; nothing changes it, so the timed call does almost no work.
     */
    long nada = 0;
    public DortaTo(){};

    public long hazNada(){
        return nada;
    }

    private static void run() throws Throwable {
        try {
            int iteraciones = 10;
            DortaTo jq = new DortaTo();
            // Looked up by name on every run; if hazNada is renamed, getDeclaredMethod throws
            // NoSuchMethodException, which the catch below prints.
            Method method = DortaTo.class.getDeclaredMethod("hazNada");

            System.out.println("---------------Method---------------------------");

            // Whole-loop measurement: one Start/Stop pair wraps all ten calls, so calls ends at 1
            // and the figure includes the loop's own cost.
            HiPerfTimer.Start();
            for (int i = 0; i < iteraciones; i++) {
                method.invoke(jq);
            }
            HiPerfTimer.Stop();

            System.out.println(iteraciones+" llamadas =\t"+HiPerfTimer.getElapsedNanoseconds()+"\t system"+HiPerfTimer.calls);
            HiPerfTimer.Reset();

            // Per-call measurement: each Stop adds its interval to aNanoseconds, so the line below
            // prints the sum of ten separate intervals, not an average.
            for (int i = 0; i < iteraciones; i++) {
                HiPerfTimer.Start();
                method.invoke(jq);
                HiPerfTimer.Stop();
            }
            System.out.println(iteraciones+" llamada AN=\t"+HiPerfTimer.aNanoseconds+"\t system");

            // Clears HiPerfTimer once its per-call sum is printed; HiPerfTimer2 was already reset
            // in main or at the end of the previous run.
            HiPerfTimer.Reset();
            HiPerfTimer2.Start();
            for (int i = 0; i < iteraciones; i++) {
                method.invoke(jq);
            }
            HiPerfTimer2.Stop();
            System.out.println(iteraciones+" llamadas =\t"+HiPerfTimer2.getElapsedNanoseconds()+"\t jna");
            
            HiPerfTimer2.Reset();
            for (int i = 0; i < iteraciones; i++) {
                HiPerfTimer2.Start();
                method.invoke(jq);
                HiPerfTimer2.Stop();
            }
            System.out.println(iteraciones+" llamada AN=\t"+HiPerfTimer2.aNanoseconds+"\t jna");
            HiPerfTimer2.Reset();

            // Builds the second invoker from the same Method, so both halves of the benchmark call
            // the same target.
            Callable<Long> call = ClassFactory.generateCallable(method);
            System.out.println("--------------------Callable --------------------");
            HiPerfTimer.Start();
            for (int i = 0; i < iteraciones; i++) {
                // Casting null to Object[] hands it over as the argument array itself rather than
                // as one element of a varargs array.
                call.invoke(jq, (Object[]) null);
            }
            HiPerfTimer.Stop();
            System.out.println(iteraciones+" llamadas =\t"+HiPerfTimer.getElapsedNanoseconds()+"\t ns system\t"+HiPerfTimer.calls);

            HiPerfTimer.Reset();
            for (int i = 0; i < iteraciones; i++) {
                HiPerfTimer.Start();
                call.invoke(jq, (Object[]) null);
                HiPerfTimer.Stop();
            }
            System.out.println(iteraciones+" llamada AN=\t"+HiPerfTimer.aNanoseconds+"\t ns system\t"+HiPerfTimer.calls);

            HiPerfTimer.Reset();

            HiPerfTimer2.Start();
            for (int i = 0; i < iteraciones; i++) {
                call.invoke(jq, (Object[]) null);
            }
            HiPerfTimer2.Stop();
            System.out.println(iteraciones+" llamadas =\t"+HiPerfTimer2.getElapsedNanoseconds()+"\t ns jna\t"+HiPerfTimer2.calls);
            HiPerfTimer2.Reset();

            for (int i = 0; i < iteraciones; i++) {
                HiPerfTimer2.Start();
                call.invoke(jq, (Object[]) null);
                HiPerfTimer2.Stop();
            }
            System.out.println(iteraciones+" llamada AN=\t"+HiPerfTimer2.aNanoseconds+"\t jna\t"+HiPerfTimer2.calls);
            HiPerfTimer2.Reset();



        } catch (Exception e) {
            // A failed invocation is printed and ends this run only; main goes on with its next
            // run.
            System.out.println(e.toString());
        }
    }

    public static void main(String[] args) throws Throwable {

/*Dummy timer calls for JVM load*/
        HiPerfTimer2.Start(); HiPerfTimer2.Stop();HiPerfTimer2.Reset();
        // The first run also triggers HiPerfTimer's static initializer, which loads the native
        // library before that timer's first Start reads the counter.
        for (int i=0;i<10;i++){run();}
    }
}
