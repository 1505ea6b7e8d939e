/*
 * Sets up the content manager and string utility singletons against the instrumentation context
 * before each test, then checks that setup left every field non-null.
 */
package com.cyrinor.tests;

import android.content.Context;
import android.test.ActivityInstrumentationTestCase2;

import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;

import java.util.concurrent.CountDownLatch;

public class StringLoaderTest extends
        ActivityInstrumentationTestCase2 {

    private ContentManager mContentManager;
    private Context mContext;
    private CountDownLatch mLatch;
    private StringUtil mStringUtil;

    public StringLoaderTest() {
        super("com.cyrinor.app", StringLoaderTest.class);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        mContentManager = ContentManager.getInstance();
        mContext = getInstrumentation().getContext();
        mLatch = new CountDownLatch(1);
        mStringUtil = StringUtil.getInstance();

        // Initialization comes last, once the context is fetched; this context belongs to the test
        // package, not the app under test.
        mContentManager.init(mContext);
    }

    public void testInitialization() {
        assertNotNull(mContentManager);
        assertNotNull(mContext);
        assertNotNull(mStringUtil);
        assertNotNull(mLatch);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // Only the manager reference is cleared; setUp reassigns every field before the next test.
        mContentManager = null;
    }
}
