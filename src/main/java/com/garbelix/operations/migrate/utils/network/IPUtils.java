package com.garbelix.operations.migrate.utils.network;

public class IPUtils {

    /**
     * Takes a string version of an IP address and converts it into
     * an integer.
     *
     * @param ipAddress A string version of an IP address ("192.168.1.2")
     * @return your IP address in integer.
     */
    public static long ipToLong(String ipAddress) {

        long result = 0;
        String[] ipAddressInArray = ipAddress.split("\\.");

        for (int i = 3; i >= 0; i--) {
            long ip = Long.parseLong(ipAddressInArray[3 - i]);
            //left shifting 24,16,8,0 and bitwise OR
            //1. 192 << 24
            //1. 168 << 16
            //1. 1   << 8
            //1. 2   << 0
            result |= ip << (i * 8);
        }
        return result;
    }

    /**
     * Takes an IP address long, and returns an
     * IP address string.
     *
     * @param ipAddress your IP address in long format
     * @return your IP address in a string format
     */
    public static String longToIP(long ipAddress) {
        StringBuilder result = new StringBuilder(15);
        for (int i = 0; i < 4; i++) {
            result.insert(0,Long.toString(ipAddress & 0xff));
            if (i < 3) {
                result.insert(0, '.');
            }
            ipAddress = ipAddress >> 8;
        }
        return result.toString();
    }
}
