/*
 * Holds one named int constant in a final, non-instantiable class.
 */
package com.norrovan.bugly;

public final class R$xml
{
	private R$xml()
	{
	}

	public static final int provider_paths = 2131886082;
}
