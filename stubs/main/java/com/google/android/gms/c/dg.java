package com.google.android.gms.c;

/**
 * Stand-in for a Firebase internal type; only its name is used.
 */
public class dg {
}
