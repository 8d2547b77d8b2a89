package com.welnoto.classcard;

import static org.junit.Assert.assertNotNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;
import java.time.Duration;

import standin.server.BackendServer;

/**
 * The start (mvn -q test -Prun): the stand-in backend on this machine, then the app from its
 * launcher activity on a Robolectric device. With -Dsetup=FILE the setup screen is filled in from
 * that file and saved, as an installer would; its server is this run's backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start(0, Paths.get("stubs/server/seed.json"));
        try {
            if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
            Device device = new Device();
            device.launch();
            device.run(Duration.ofSeconds(2));
            String setup = System.getProperty("setup", "");
            if (!setup.isEmpty() && device.front() != null && device.front().getClass().getSimpleName().equals("InitActivity")) {
                device.fillIn(Device.setupValues(setup, server.port()));
                device.run(Duration.ofSeconds(8));
            }
            assertNotNull("no screen is in front", device.front());
            System.out.println(device.screen());
            System.out.println("Screenshot: " + device.screenshot("launch"));
        } finally {
            server.stop();
        }
    }
}
