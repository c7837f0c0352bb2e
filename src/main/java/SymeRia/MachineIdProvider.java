/*
 * Derives a machine id by feeding the local host name and each network interface's hardware
 * address into SHA-256, then keeping the first 8 bytes of the digest as hex.
 */
package SymeRia;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Node id of this machine: a digest of its host name and hardware addresses.
 */
public class MachineIdProvider {
    public static String getMachineId() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(InetAddress.getLocalHost().getHostName().getBytes("UTF-8"));
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that report no hardware address are skipped.
                if (ni.getHardwareAddress() != null) digest.update(ni.getHardwareAddress());
            }
            StringBuilder id = new StringBuilder();
            byte[] hash = digest.digest();
            // %02X keeps leading zeros, e.g. byte 0x0A gives "0A", so the id is always 16
            // uppercase hex characters.
            for (int i = 0; i < 8; i++) id.append(String.format("%02X", hash[i]));
            return id.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
