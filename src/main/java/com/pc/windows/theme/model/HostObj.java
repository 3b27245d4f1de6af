/*
 * Pairs a HostBean with a separate name string; both are public and mutable.
 */
package com.pc.windows.theme.model;

import com.pc.windows.theme.NetworkDiscovery.HostBean;

public class HostObj {
    public HostBean host;
    public String hostName;

    public HostObj(HostBean host, String hostName) {
        this.host = host;
        this.hostName = hostName;
    }
}
