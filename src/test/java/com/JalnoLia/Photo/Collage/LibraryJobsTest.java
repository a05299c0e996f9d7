/*
 * Checks two library-level jobs under Robolectric: the user-agent component joins every registered
 * library name and version, and the loader task runs its work off the main thread but reports on
 * it. The TestSupport helpers drive the simulated main looper until the expected state appears.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.ads.task.LoadCallback;
import app.ads.task.LoaderTask;
import firebase.libraryversion.LibraryVersionComponent;
import firebase.libraryversion.UserAgentProvider;
import firebase.libraryversion.UserAgentSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Test
    public void theUserAgentListsTheRegisteredLibraryVersions() {
        // The direct executor runs component setup inline, so the user agent is ready as soon as
        // the runtime is built.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                LibraryVersionComponent.create("fire-core", "19.3.0"), LibraryVersionComponent.create("kotlin", "1.3.50"),
                UserAgentProvider.getComponent());
        String agent = runtime.get(UserAgentSource.class).getUserAgent();
        // Both sides become sets because only the entries are fixed, not their order.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "kotlin/1.3.50")), new HashSet<>(Arrays.asList(agent.split(" "))));
    }

    @Test
    public void loaderTaskLoadsInTheBackgroundThenReportsOnTheMainThread() throws Exception {
        // Slot 0 records the thread that ran load and slot 1 the thread that ran onLoaded.
        Thread[] threads = new Thread[2];
        new LoaderTask().execute(new LoadCallback(null) {
            @Override
            public void load() {
                threads[0] = Thread.currentThread();
            }

            @Override
            public void onLoaded() {
                threads[1] = Thread.currentThread();
            }
        });
        // Waiting on slot 1 is enough because onLoaded is the later callback.
        TestSupport.waitFor(() -> threads[1] != null);
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);

        // A task cancelled before execute must skip load, so slot 0 keeps the thread from the
        // first task and stays non-null.
        LoaderTask cancelled = new LoaderTask();
        cancelled.cancel(true);
        cancelled.execute(new LoadCallback(null) {
            @Override
            public void load() {
                threads[0] = null;
            }
        });
        TestSupport.idle();
        assertNotNull(threads[0]);
    }
}
