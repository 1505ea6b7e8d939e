/*
 * Instrumentation runner whose suite is built by hand to hold just StringLoaderTest rather than
 * discovered tests.
 */
package com.cyrinor.tests;

import android.test.InstrumentationTestRunner;
import android.test.InstrumentationTestSuite;

import junit.framework.TestSuite;

public class MyInstrumentationTestRunner extends InstrumentationTestRunner {

    @Override
    public TestSuite getAllTests() {
        InstrumentationTestSuite suite = new InstrumentationTestSuite(this);
        suite.addTestSuite(StringLoaderTest.class);
        return suite;
    }

    @Override
    public ClassLoader getLoader() {
        // Test classes load through the class loader that loaded this runner.
        return MyInstrumentationTestRunner.class.getClassLoader();
    }
}
