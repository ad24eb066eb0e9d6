/*
 * Holds one dg instance, passing it to an internal static call before storing it in a final field.
 */
package com.google.firebase.a;

import com.google.android.gms.c.dg;

public final class a_2 {

	public static class c_2
	{
	}
	
	public static class b_2
	{
	}
	
	public static class a_3
	{
	}
	
	private final dg a;
	
	public a_2(dg a)
	{
		com.google.android.gms.common.internal.c_2.a(a);
		this.a = a;
	}
}
