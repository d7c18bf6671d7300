package com.google.android.gms.b;

/**
 * Stand-in for a Play Services interface, which no registry serves under this name. It has no
 * members.
 */
public interface jj {
}
