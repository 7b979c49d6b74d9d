/*
 * Runs DortaTo.main with standard output captured and counts what it printed.
 */
package dortato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class DortaToTest {

    @Test
    void mainCompletaLasDiezRondas() throws Throwable {
        PrintStream salida = System.out;
        ByteArrayOutputStream capturada = new ByteArrayOutputStream();
        // Restoring the stream in finally keeps a failing main from leaving later tests writing
        // into the buffer.
        System.setOut(new PrintStream(capturada, true));
        try {
            DortaTo.main(new String[0]);
        } finally {
            System.setOut(salida);
        }
        String texto = capturada.toString();
        // With limit -1, trailing empty pieces are kept, so pieces minus one counts every match,
        // even one at the end.
        assertEquals(10, texto.split("-Callable -", -1).length - 1);
        assertEquals(80, texto.split(" llamadas? ", -1).length - 1);
        assertFalse(texto.contains("Exception"), texto);
    }
}
