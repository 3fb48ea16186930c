package de.fenmelix.zackone.activity;

public final class Manifest {
    /**
     * Nested lowercase class keeps references as Manifest.permission.C2D_MESSAGE.
     */
    public static final class permission {
        /**
         * Permission Required to be able to receive GCM messages.
         */
        public static final String C2D_MESSAGE = "de.fenmelix.zackone.permission.C2D_MESSAGE";
    }
}
