/*
 * Holds the flashlight permission name as a string constant under a nested permission class.
 */
package com.att.light.assistivetouch;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
