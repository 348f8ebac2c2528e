/*
 * Stand-in for the Adobe AIR runtime (com.adobe.fre), which no registry serves: the class an
 * extension.xml names as initializer.
 */
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext( String type );

	void dispose();
}
