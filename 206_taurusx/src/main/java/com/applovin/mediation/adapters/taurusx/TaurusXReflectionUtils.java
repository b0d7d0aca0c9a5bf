package com.applovin.mediation.adapters.taurusx;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Compatible layer for different versions of TaurusX SDK.
 */
public final class TaurusXReflectionUtils {
    private static final String TAG = "TaurusXMediationAdapter";
    private TaurusXReflectionUtils() {}

    /**
     * Check whether target supports method or not.
     *
     * @param target         Target object.
     * @param api            Method name.
     * @param parameterTypes Parameter types.
     * @return true if supported
     */
    public static boolean hasApi(Object target, String api, Class<?>... parameterTypes) {
        if (target == null || api == null || api.length() == 0) {
            return false;
        }

        try {
            // getMethod finds only public methods, inherited ones included, and needs exact
            // parameter types; a boxed type will not match a primitive parameter.
            target.getClass().getMethod(api, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Throwable e) {
            Log.d(TAG, "Check api failed: " + target.getClass().getName() + "#" + api, e);
            return false;
        }
    }

    /**
     * Invoke method of target if target supports this method.
     *
     * @param target         Target object.
     * @param api            Method name.
     * @param parameterTypes Parameter types.
     * @param parameters     Parameters of calling method.
     * @return true if invoke succeed
     */
    public static boolean invoke(Object target, String api, Class<?>[] parameterTypes, Object... parameters) {
        // A null or empty api is not checked here; getMethod then fails and that failure is
        // logged.
        if (target == null) {
            return false;
        }

        try {
            Method method = target.getClass().getMethod(api, parameterTypes);
            // Any return value is dropped. An exception thrown by the method itself arrives
            // wrapped and is logged, and the result is false.
            method.invoke(target, parameters);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Throwable e) {
            Log.d(TAG, "Invoke api failed: " + target.getClass().getName() + "#" + api, e);
            return false;
        }
    }

    /**
     * Invoke static method by class name.
     *
     * @param className      Class Name.
     * @param api            Method name.
     * @param parameterTypes Parameter types.
     * @param parameters     Parameters of calling method.
     * @return true if invoke succeed
     */
    public static boolean invokeStatic(String className, String api, Class<?>[] parameterTypes, Object... parameters) {
        if (className == null || className.length() == 0 ||
                api == null || api.length() == 0) {
            return false;
        }

        try {
            // Class.forName also runs the class's static initializers on first load.
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(api, parameterTypes);
            // A null receiver works only for static methods; an instance method fails here and is
            // logged.
            method.invoke(null, parameters);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        } catch (Throwable e) {
            Log.d(TAG, "Invoke static api failed: " + className + "#" + api, e);
            return false;
        }
    }
}
