package com.synelia.dda;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Prefixed with APPLICATION_ID so the permission name belongs to this package.
     */
    public static final class permission {
        public static final String TT_PANGOLIN="com.synelia.dda.vivo.openadsdk.permission.TT_PANGOLIN";
    }
}
