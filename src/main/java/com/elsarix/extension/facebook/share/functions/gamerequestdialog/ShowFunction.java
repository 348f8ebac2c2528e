/*
 * Builds a GameRequestContent from the ActionScript object in the first argument and opens the
 * game request dialog with it. The returned true only means the dialog was opened; the user's
 * outcome arrives later as gamerequestdialog events. Any exception, such as a missing first
 * argument, goes to Errors.handleException and null is returned.
 */
package com.elsarix.extension.facebook.share.functions.gamerequestdialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.facebook.share.model.GameRequestContent;
import com.elsarix.extension.facebook.share.ShareContext;
import com.elsarix.extension.facebook.share.utils.Errors;

public class ShowFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            ShareContext ctx = (ShareContext) context;
            // {message, title, to, data}; the message is required
            FREObject content = args[0];
            GameRequestContent.Builder builder = new GameRequestContent.Builder()
                    .setMessage( content.getProperty( "message" ).getAsString() );
            // Title, to and data are each set only when the property is non-null, so omitted
            // fields keep the builder's defaults.
            if (content.getProperty( "title" ) != null)
            {
                builder.setTitle( content.getProperty( "title" ).getAsString() );
            }
            if (content.getProperty( "to" ) != null)
            {
                builder.setTo( content.getProperty( "to" ).getAsString() );
            }
            if (content.getProperty( "data" ) != null)
            {
                builder.setData( content.getProperty( "data" ).getAsString() );
            }
            result = FREObject.newObject( ctx.controller().gameRequestDialog().show( builder.build() ) );
        }
        catch (Exception e)
        {
            Errors.handleException( (IExtensionContext) context, e );
        }
        return result;
    }
}
