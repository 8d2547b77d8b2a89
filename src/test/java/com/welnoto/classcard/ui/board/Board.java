package com.welnoto.classcard.ui.board;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnoto.classcard.Device;
import com.welnoto.classcard.StandInBackend;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The main board started from the launcher against the stand-in backend. The app's RxJava timers
 * (computation scheduler) run on a test clock that moves with the main looper; io runs in real time.
 */
class Board {
    final StandInBackend backend;
    final TestScheduler clock = new TestScheduler();
    final Device device;

    Board(StandInBackend backend) throws Exception {
        this.backend = backend;
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        device = new Device();
    }

    /** Starts the app from its launcher activity. */
    Board start() {
        device.launch();
        pass(Duration.ofSeconds(1));
        return this;
    }

    void close() {
        RxJavaPlugins.reset();
    }

    Activity front() {
        return device.front();
    }

    /** Lets TIME pass in 100 ms steps. */
    void pass(Duration time) {
        for (long t = 0; t < time.toMillis(); t += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            device.step();
        }
    }

    /** Steps until DONE, at most MAX. */
    void until(BooleanSupplier done, Duration max, String what) {
        for (long t = 0; !done.getAsBoolean(); t += 100) {
            assertTrue(what + "\n" + device.screen(), t < max.toMillis());
            pass(Duration.ofMillis(100));
        }
    }

    void until(String screen, Duration max) {
        until(() -> front() != null && front().getClass().getSimpleName().equals(screen), max, screen);
    }

    void set(String path, String json) throws Exception {
        backend.admin("set", "path", path, "value", json);
    }

    /** The wall-clock time SECONDS from now as the backend writes it. */
    static String at(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }

    static void sleepUntil(String time) throws Exception {
        long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() + 300 - System.currentTimeMillis();
        if (ms > 0) Thread.sleep(ms);
    }
}
