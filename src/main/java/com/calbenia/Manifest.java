/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.calbenia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calbenia.permission.C2D_MESSAGE";
    }
}
