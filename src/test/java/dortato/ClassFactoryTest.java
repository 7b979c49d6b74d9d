/*
 * Checks generated callables on an instance method with no arguments, on a method with a primitive
 * argument, on a static method and on a wrong argument type.
 */
package dortato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import invokedynamic.Callable;
import invokedynamic.ClassFactory;

import org.junit.jupiter.api.Test;

class ClassFactoryTest {

    @Test
    void hazNadaDevuelveNada() throws Throwable {
        DortaTo jq = new DortaTo();
        jq.nada = 42L;
        Callable<Long> call = ClassFactory.generateCallable(DortaTo.class.getDeclaredMethod("hazNada"));
        // A null argument array is accepted because hazNada takes no parameters.
        assertEquals(42L, call.invoke(jq, (Object[]) null));
    }

    @Test
    void pasaArgumentosYLlamaEstaticos() throws Throwable {
        Callable<Integer> indexOf =
                ClassFactory.generateCallable(String.class.getMethod("indexOf", String.class, int.class));
        // Searching for "o" from index 2 skips the one at 1 and finds the one at 9.
        assertEquals(9, indexOf.invoke("hola mundo", "o", 2));

        Callable<Integer> max = ClassFactory.generateCallable(Math.class.getMethod("max", int.class, int.class));
        // The target is ignored for a static method, so null is fine.
        assertEquals(7, max.invoke(null, 3, 7));

        // An Integer where a String is expected fails the generated cast.
        assertThrows(ClassCastException.class, () -> indexOf.invoke("hola mundo", 1, 2));
    }
}
