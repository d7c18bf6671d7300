package com.google.android.gms.c.a;

import com.google.android.gms.b.jj;

/**
 * An empty implementation of {@link jj}.
 */
public class a implements jj {}
