/*
 * Starts one StandInHost before a test class and closes it afterwards, sharing it and a HostClient
 * through static fields with every test of the subclass. Subclass BeforeAll methods run after
 * startHost, so they can already use host.
 */
package com.atlassian.diagnostics.noisyneighbour;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.host.StandInHost;

/**
 * Starts a stand-in host with the plugins on the class path before a test class, and stops it
 * after.
 */
public abstract class HostTestBase {

    protected static StandInHost host;
    protected static HostClient client;

    @BeforeAll
    protected static void startHost() throws Exception {
        host = StandInHost.start();
        client = new HostClient(host);
    }

    @AfterAll
    protected static void stopHost() throws Exception {
        host.close();
    }
}
