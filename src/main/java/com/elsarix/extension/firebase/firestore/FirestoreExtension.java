package com.elsarix.extension.firebase.firestore;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The Firestore Extension is responsible for delegating the logic to 
 * the appropriate functions and context
 */
public class FirestoreExtension implements FREExtension
{		
	
	@Override
	public FREContext createContext( String extId ) 
	{
	    // Each new context replaces the static reference, so only the newest context is reachable
	    // through Firestore.context.
	    Firestore.context = new FirestoreContext();
	    return (FREContext) Firestore.context;
	}
	
	
	@Override
	public void dispose()
	{
		// Clears only the static reference and does not call dispose on the context.
		Firestore.context = null;
	}


	@Override
	public void initialize()
	{
	}
	
}
