/*
 * Entry point that AIR uses to create the native context, keeping the latest one in a static
 * field.
 */
package com.elsarix.extension.systemgestures;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SystemGesturesExtension implements FREExtension
{
	public static SystemGesturesContext context;


    @Override
    public void initialize() 
    {
    }
    

    
    @Override
    public FREContext createContext(String contextType) 
    {		
		// Each call replaces the stored context whatever contextType is passed.
		context = new SystemGesturesContext();
		return context;
    }
    
    
    
    @Override
    public void dispose() 
    {
		context = null;
    }
    

}
