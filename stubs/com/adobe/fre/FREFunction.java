/*
 * Stand-in for the Adobe AIR runtime (com.adobe.fre), which no registry serves: a native function
 * the runtime calls by its registered name.
 */
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
