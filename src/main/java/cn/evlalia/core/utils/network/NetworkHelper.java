package cn.evlalia.core.utils.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The device's own address, as the login log reports it. */
public final class NetworkHelper {

    /** The first IPv4 address that is not loopback, or "127.0.0.1"; read when the class loads. */
    public static String ipAddress = localAddress();

    private NetworkHelper() {
    }

    private static String localAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException ignored) {
            // no interfaces to read
        }
        return "127.0.0.1";
    }
}
