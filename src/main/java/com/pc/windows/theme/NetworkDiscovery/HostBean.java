/*
 * A live host found by discovery; DefaultDiscovery fills only ipAddress.
 */
package com.pc.windows.theme.NetworkDiscovery;

public class HostBean {
    public String ipAddress;
    public int position;
}
