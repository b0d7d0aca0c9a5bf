/*
 * Pins down the contract of TaurusXReflectionUtils, using JDK classes as targets. hasApi reports
 * whether an object exposes a public method with exactly the given parameter types. invoke calls
 * such a method on an instance, and invokeStatic calls one looked up by class name. Both return
 * false instead of throwing when the class or method is missing, the target or name is null, or
 * the called method itself throws.
 */
package com.applovin.mediation.adapters.taurusx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaurusXReflectionUtilsTest {
    /**
     * Shared parameter-type array for methods that take a single String.
     */
    private static final Class<?>[] STRING = {String.class};

    @Test
    public void hasApiFindsPublicMethodsWithExactTypes() {
        StringBuilder target = new StringBuilder();
        assertTrue(TaurusXReflectionUtils.hasApi(target, "append", String.class));
        assertTrue(TaurusXReflectionUtils.hasApi(target, "hashCode"));
        assertFalse(TaurusXReflectionUtils.hasApi(target, "noSuchApi"));
        // setLength takes an int, so asking for Integer does not match: parameter types are
        // compared exactly, with no boxing.
        assertFalse(TaurusXReflectionUtils.hasApi(target, "setLength", Integer.class));
        assertFalse(TaurusXReflectionUtils.hasApi(null, "append", String.class));
        // An empty method name matches no method.
        assertFalse(TaurusXReflectionUtils.hasApi(target, ""));
    }

    @Test
    public void invokeCallsTheMethodAndReportsFailures() {
        StringBuilder target = new StringBuilder();
        assertTrue(TaurusXReflectionUtils.invoke(target, "append", STRING, "Max"));
        assertEquals("Max", target.toString());

        assertFalse(TaurusXReflectionUtils.invoke(target, "noSuchApi", STRING, "x"));
        // get(0) on an empty list throws inside the call, and that is reported as false as well.
        assertFalse(TaurusXReflectionUtils.invoke(new ArrayList<>(), "get", new Class<?>[] {int.class}, 0));
        assertFalse(TaurusXReflectionUtils.invoke(null, "append", STRING, "x"));
        assertFalse(TaurusXReflectionUtils.invoke(target, null, STRING, "x"));
        // None of the failed calls changed the builder, so it still reads "Max".
        assertEquals("Max", target.toString());
    }

    @Test
    public void invokeStaticCallsByClassNameAndReportsFailures() {
        // On success the static call really runs, so the system property can be read back on the
        // next line.
        assertTrue(TaurusXReflectionUtils.invokeStatic("java.lang.System", "setProperty", new Class<?>[] {String.class, String.class},
                "taurusx.channel", TaurusXConstants.CHANNEL));
        assertEquals("Max", System.getProperty("taurusx.channel"));

        assertFalse(TaurusXReflectionUtils.invokeStatic("com.example.Missing", "run", new Class<?>[0]));
        assertFalse(TaurusXReflectionUtils.invokeStatic("java.lang.System", "noSuchApi", new Class<?>[0]));
        // parseInt throws NumberFormatException for this input, and invokeStatic turns that into
        // false.
        assertFalse(TaurusXReflectionUtils.invokeStatic("java.lang.Integer", "parseInt", STRING, "not a number"));
        // length is an instance method, so calling it statically with no target fails.
        assertFalse(TaurusXReflectionUtils.invokeStatic("java.lang.String", "length", new Class<?>[0]));
        assertFalse(TaurusXReflectionUtils.invokeStatic(null, "run", new Class<?>[0]));
    }
}
