package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * Thin reflection helpers used to probe Firebase without a hard failure when its classes are
 * absent.
 */
public class NXPCrashlyticsReflectionUtil {
    static Class forName(@NonNull String className) {
        try {
            // Only ClassNotFoundException is caught; other linkage errors still propagate to the
            // caller.
            return Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    /**
     * Reflection을 사용하여 Static 메서드 호출
     *
     * @param className 클래스 명
     * @param methodName 메서드 명
     * @param parameterTypes 파라메터 타입을 Class형태로 담은 배열
     * @param args 파라메터 값 가변매개변수
     * @return 반환값
     * @throws Exception
     */
    static Object invokeStaticMethod(@NonNull String className, @NonNull String methodName, Class[] parameterTypes, Object... args) throws Exception {
        // Unlike forName, Class.forName here throws when the class is missing, so callers must
        // catch.
        return invokeMethod(Class.forName(className), methodName, null, parameterTypes, args);
    }

    /**
     * Reflection을 사용하여 Instance의 멤버함수 호출
     *
     * @param objectInstance 멤버함수를 실행할 인스턴스
     * @param methodName 메서드 명
     * @param parameterTypes 파라메터 타입을 Class형태로 담은 배열
     * @param args 파라메터 값 가변매개변수
     * @return 반환값
     * @throws Exception
     */
    static Object invokeInstanceMethod(@NonNull Object objectInstance, @NonNull String methodName, Class[] parameterTypes, Object... args) throws Exception {
        return invokeMethod(objectInstance.getClass(), methodName, objectInstance, parameterTypes, args);
    }

    private static Object invokeMethod(@NonNull Class<?> clazz, @NonNull String methodName, Object instance, Class[] parameterTypes, Object... args) throws Exception {
        // getMethod finds public methods only, including inherited ones; parameterTypes null means
        // a no-argument method.
        Method method = clazz.getMethod(methodName, parameterTypes);
        // A null instance is valid only for static methods; exceptions thrown by the target arrive
        // wrapped by reflection.
        return method.invoke(instance, args);
    }

}
