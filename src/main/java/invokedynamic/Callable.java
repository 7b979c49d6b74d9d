package invokedynamic;

/*Llamada directa a un metodo, generada en tiempo de ejecucion por ClassFactory*/
public interface Callable<T> {

    T invoke(Object target, Object... args) throws Throwable;
}
