/*
 * Stand-in for the Adobe AIR runtime (com.adobe.fre), which no registry serves: thrown when an
 * FREObject is used off the runtime's thread. This stand-in never checks the thread.
 */
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
}
