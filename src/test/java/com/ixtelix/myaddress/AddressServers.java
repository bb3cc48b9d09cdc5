package com.ixtelix.myaddress;

import java.io.File;
import java.net.Socket;

/**
 * Starts the address servers' stand-in (stubs/AddressServer.java) in its own JVM, unless it
 * already runs; it stops with the JVM that started it.
 */
final class AddressServers {

    static void start() throws Exception {
        if (listening()) return;
        String java = System.getProperty("java.home") + "/bin/java";
        Process server = new ProcessBuilder(java, "stubs/AddressServer.java").redirectErrorStream(true)
                .redirectOutput(new File("target/address-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 30000;
        while (!listening()) {
            if (System.currentTimeMillis() > end || !server.isAlive()) throw new AssertionError("address server did not start");
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("localhost", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
