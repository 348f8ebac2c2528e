/*
 * Native function behind shareMultiple. It reads a message, a vector of bitmaps, a subject and an
 * options object from the arguments, and writes each bitmap to a cache file with a .jpg name. It
 * then passes the file paths, the text and the options to the share controller. Failures while
 * saving images or reading options are reported but do not stop the share, which goes ahead with
 * whatever was gathered. It returns null in every case.
 */
package com.elsarix.extension.share.functions;

import android.graphics.Rect;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.share.ShareContext;
import com.elsarix.extension.share.activities.ShareOptions;
import com.elsarix.extension.share.utils.Errors;
import com.elsarix.extension.share.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShareMultipleFunction implements FREFunction
{
	public static final String TAG = ShareMultipleFunction.class.getSimpleName();


	/**
	 * Takes arguments as follows from ActionScript
	 * 
	 * 	controller().shareMultiple(
	 * 		data.message, 
	 * 		data.images, 
	 * 		data.subject, 
	 * 		data.options 
	 *
	 * Args:
	 * String message
	 * Vector<BitmapData> images
	 * String subject
	 *
	 * Options:
	 * String title
	 * boolean autoScale
	 * boolean cacheBitmapInternally
	 * String packageName
	 * boolean useChooser
	 * Rectangle position
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
        try
        {
            ShareContext ctx = (ShareContext) context;

            // When ctx.enabled is false nothing is shared and no event is sent.
            if (ctx.enabled)
            {
                //
                // Main message
                //
                String message = args[0].getAsString();

                //
                // Images
                //
                ArrayList<String> images = new ArrayList<>();
                // One bad element stops the rest of the loop but keeps the paths already
                // collected, and the share continues with that partial list.
                try
                {
                    FREArray shareItems = (FREArray) args[1];
                    for (long i = 0; i < shareItems.getLength(); i++)
                    {
                        // Save bitmap to cache directory
                        FREBitmapData data = (FREBitmapData) shareItems.getObjectAt( i );
                        // The loop index is put into a quoted literal, so files saved in the same
                        // second by one call still get distinct names. For i = 2 the pattern
                        // becomes 'image_'yyyyMMddHHmmss'_2.jpg', which formats to image_, then
                        // the 14 timestamp digits, then _2.jpg.
                        String filenameFormat = String.format(Locale.ENGLISH, "'image_'yyyyMMddHHmmss'_%d.jpg'", i );
                        String filename = new SimpleDateFormat(filenameFormat, Locale.ENGLISH).format(new Date());
                        File file = FREImageUtils.bitmapDataToCacheFile( context.getActivity(),
                                                                         data,
                                                                         "elsarix_message",
                                                                         filename );
                        // Bitmaps that could not be written are skipped, so images can hold fewer
                        // paths than the input had bitmaps.
                        if (file != null)
                        {
                            String path = file.getAbsolutePath();
                            Logger.d( TAG, "image path = %s", path );
                            images.add( path );
                        }
                    }
                }
                catch (Exception e)
                {
                    Errors.handleException( context, e );
                }

                //
                // Subject
                //
                String subject = args[2].getAsString();

                //
                // Options
                //
                ShareOptions options = new ShareOptions();
                // Options are read in field order. If one property fails, that field and every
                // later one keep their ShareOptions defaults.
                try
                {
                    options.title = args[3].getProperty("title").getAsString();
                    options.autoScale = args[3].getProperty("autoScale").getAsBool();
                    options.useChooser = args[3].getProperty("useChooser").getAsBool();
                    options.packageName = args[3].getProperty("packageName").getAsString();
                    options.cacheBitmapInternally = args[3].getProperty("cacheBitmapInternally").getAsBool();
                    // When getProperty returns null, options.position is left unset.
                    FREObject fre_position = args[3].getProperty("position");
                    if (fre_position != null)
                    {
                        // Each coordinate is a double cast to int, which drops the fraction toward
                        // zero: 10.7 becomes 10 and -3.9 becomes -3.
                        options.position = new Rect(
                                (int) fre_position.getProperty("x").getAsDouble(),
                                (int) fre_position.getProperty("y").getAsDouble(),
                                (int) fre_position.getProperty("width").getAsDouble(),
                                (int) fre_position.getProperty("height").getAsDouble()
                        );
                    }
                }
                catch (Exception e)
                {
                    Errors.handleException( context, e );
                }

                ctx.shareController().shareMultiple(message, images, subject, options);
            }
        }
        catch (Exception e)
        {
            // Only failures outside the inner try blocks reach here, such as a failed cast of the
            // context or an unreadable message or subject. They are reported, and a share:failed
            // event with an empty message is sent.
            Errors.handleException( context, e );
            context.dispatchStatusEventAsync( "share:failed", "" );
        }

		return null;
	}

}
