package com.privetra.microtalk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stubserver.LocalServer;

/** Starts the local server on a free loopback port and points the "dkzxj.server" setting at it. */
public class ServerRule extends ExternalResource {
    public LocalServer server;

    @Override
    protected void before() throws IOException {
        server = LocalServer.start(0);
        System.setProperty("dkzxj.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("dkzxj.server");
    }

    /** Runs the main looper until done holds (requests run on other threads meanwhile). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
