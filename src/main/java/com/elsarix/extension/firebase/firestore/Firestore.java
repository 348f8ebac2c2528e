/*
 * Holds the extension's identifying constants and the single shared context that
 * FirestoreExtension sets on creation and clears on dispose.
 */
package com.elsarix.extension.firebase.firestore;

import com.elsarix.core.utils.IExtensionContext;

public class Firestore
{
	public static final String ID = "com.elsarix.firebase.Firestore";
	public static final String VERSION = "1.0";
	public static final String IMPLEMENTATION = "Android";
	
	public static IExtensionContext context = null;
}
