package com.zenlenix.prayertimes;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in (stubs/backend) once in the test JVM, outside Robolectric's sandboxes,
 * on the ports the app's URLs use. Surefire registers it (see pom.xml); the hosts file given to the
 * JVM sends the app's host names to it.
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // Runs once before any test of the run; the ports are fixed because they are the ones the
        // app's URLs use.
        backend.BackendStandIn.start(80, 443, System.getProperty("backend.keystore"),
                System.getProperty("backend.outbox"));
    }
}
