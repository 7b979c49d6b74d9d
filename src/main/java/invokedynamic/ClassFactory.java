/*
 * Builds a class at run time, with ASM, that implements Callable for one Method and calls that
 * method with a direct invoke instruction instead of reflection. The generated invoke casts the
 * target and takes each argument from the array, unboxing it when the parameter is primitive. It
 * then calls the method and boxes the result, and the class is defined in this package and created
 * once.
 */
package invokedynamic;

import static org.objectweb.asm.Opcodes.*;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

/*Genera con ASM una clase que implementa Callable y llama al metodo sin reflexion*/
public class ClassFactory {

    /**
     * Numbers each generated class so that no two names clash in the same loader.
     */
    private static final AtomicInteger generadas = new AtomicInteger();

    /**
     * Maps each primitive to its wrapper, for unboxing arguments and boxing results; void is
     * absent and is handled apart.
     */
    private static final Map<Class<?>, Class<?>> ENVOLTORIOS = Map.of(
            boolean.class, Boolean.class, byte.class, Byte.class, char.class, Character.class,
            short.class, Short.class, int.class, Integer.class, long.class, Long.class,
            float.class, Float.class, double.class, Double.class);

    @SuppressWarnings("unchecked")
    public static <T> Callable<T> generateCallable(Method method) throws ReflectiveOperationException {
        // The name must stay in this class's package, because Lookup.defineClass only accepts
        // classes in the lookup's own package.
        String nombre = "invokedynamic/CallableGenerado" + generadas.incrementAndGet();
        // COMPUTE_MAXS turns the visitMaxs(0, 0) calls into placeholders; no stack map frames are
        // needed because the code has no branches.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(V17, ACC_PUBLIC | ACC_FINAL | ACC_SUPER, nombre, null, "java/lang/Object",
                new String[] {Type.getInternalName(Callable.class)});

        MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
        mv.visitCode();
        mv.visitVarInsn(ALOAD, 0);
        mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        mv.visitInsn(RETURN);
        mv.visitMaxs(0, 0);
        mv.visitEnd();

        // After erasure this matches Callable.invoke: local 1 holds the target and local 2 the
        // argument array.
        mv = cw.visitMethod(ACC_PUBLIC | ACC_VARARGS, "invoke",
                "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", null, null);
        mv.visitCode();
        Class<?> owner = method.getDeclaringClass();
        boolean estatico = Modifier.isStatic(method.getModifiers());
        if (!estatico) {
            mv.visitVarInsn(ALOAD, 1);
            mv.visitTypeInsn(CHECKCAST, Type.getInternalName(owner));
        }
        Class<?>[] parametros = method.getParameterTypes();
        // Each parameter reads args[i]; for indexOf(String, int), args[1] is cast to Integer and
        // then intValue() is called. A null array works only when there are no parameters.
        for (int i = 0; i < parametros.length; i++) {
            mv.visitVarInsn(ALOAD, 2);
            mv.visitLdcInsn(i);
            mv.visitInsn(AALOAD);
            Class<?> envoltorio = ENVOLTORIOS.get(parametros[i]);
            if (envoltorio == null) {
                mv.visitTypeInsn(CHECKCAST, Type.getInternalName(parametros[i]));
            } else {
                mv.visitTypeInsn(CHECKCAST, Type.getInternalName(envoltorio));
                mv.visitMethodInsn(INVOKEVIRTUAL, Type.getInternalName(envoltorio),
                        parametros[i].getName() + "Value", "()" + Type.getDescriptor(parametros[i]), false);
            }
        }
        // The last argument below must be true whenever the owner is an interface, static methods
        // included.
        int opcode = estatico ? INVOKESTATIC : owner.isInterface() ? INVOKEINTERFACE : INVOKEVIRTUAL;
        mv.visitMethodInsn(opcode, Type.getInternalName(owner), method.getName(),
                Type.getMethodDescriptor(method), owner.isInterface());
        Class<?> retorno = method.getReturnType();
        // invoke must return an Object, so void pushes null, and a primitive such as Math.max's
        // int goes through Integer.valueOf.
        if (retorno == void.class) {
            mv.visitInsn(ACONST_NULL);
        } else if (retorno.isPrimitive()) {
            Class<?> envoltorio = ENVOLTORIOS.get(retorno);
            mv.visitMethodInsn(INVOKESTATIC, Type.getInternalName(envoltorio), "valueOf",
                    "(" + Type.getDescriptor(retorno) + ")" + Type.getDescriptor(envoltorio), false);
        }
        mv.visitInsn(ARETURN);
        mv.visitMaxs(0, 0);
        mv.visitEnd();
        cw.visitEnd();

        Class<?> generada = MethodHandles.lookup().defineClass(cw.toByteArray());
        return (Callable<T>) generada.getDeclaredConstructor().newInstance();
    }
}
