/*
 * Holds one custom permission name as a string constant for the app.
 */
package com.belnonia.muhammadfarooq.soilmaping;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belnonia.muhammadfarooq.soilmaping.permission.C2D_MESSAGE";
    }
}
