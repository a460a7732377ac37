/*
 * Holds two package-scoped permission names as string constants, grouped in a nested permission
 * class.
 */
package com.welremex.elitfitness;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.welremex.elitfitness.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE=
                "com.welremex.elitfitness.permission.MAPS_RECEIVE";
    }
}
