/*
 * Integer result codes: 0 for success, 1000 and up for failures.
 */
package com.brimelix.emulator;

public class WrapperResultCode {
    public static int OK = 0;
    public static int UNKNOWN = 1000;
    public static int JSON_ERROR = 1100;
    public static int JSON_FORMAT_ERROR = 1101;

}
