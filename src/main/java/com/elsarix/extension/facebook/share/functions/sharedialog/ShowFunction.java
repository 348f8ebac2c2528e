/*
 * Shares a link through the share dialog, built from an ActionScript object. It reads contentUrl,
 * quote and hashtag from the first argument and builds a ShareLinkContent. It hands that content
 * to the share dialog of the context's controller and returns the dialog's result to ActionScript.
 * Any failure goes to Errors, and the call then returns null.
 */
package com.elsarix.extension.facebook.share.functions.sharedialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import android.net.Uri;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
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
            // a link share: {contentUrl, quote, hashtag}; the link is required
            FREObject content = args[0];
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentUrl( Uri.parse( content.getProperty( "contentUrl" ).getAsString() ) );
            // Quote and hashtag are optional, and the builder keeps its defaults for either one
            // that comes back null.
            if (content.getProperty( "quote" ) != null)
            {
                builder.setQuote( content.getProperty( "quote" ).getAsString() );
            }
            if (content.getProperty( "hashtag" ) != null)
            {
                builder.setShareHashtag( new ShareHashtag.Builder().setHashtag( content.getProperty( "hashtag" ).getAsString() ).build() );
            }
            result = FREObject.newObject( ctx.controller().shareDialog().show( builder.build() ) );
        }
        catch (Exception e)
        {
            Errors.handleException( (IExtensionContext) context, e );
        }
        return result;
    }
}
