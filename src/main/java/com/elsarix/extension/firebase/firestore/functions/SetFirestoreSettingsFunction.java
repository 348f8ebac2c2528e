/*
 * Native function that reads settings as a JSON string from the first argument, builds
 * FirebaseFirestoreSettings from them and hands the result to the controller. isSslEnabled is
 * required, while host and cacheSettings are optional. ctx.enabled is not checked. It always
 * returns null. Any JSON or build error goes to Errors.handleException, and setFirestoreSettings
 * is then not called.
 */
package com.elsarix.extension.firebase.firestore.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.MemoryCacheSettings;
import com.google.firebase.firestore.PersistentCacheSettings;

import org.json.JSONObject;

public class SetFirestoreSettingsFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            FirestoreContext ctx = (FirestoreContext)context;

            JSONObject data = new JSONObject(args[0].getAsString());

            // getBoolean throws when isSslEnabled is absent or cannot be read as a boolean, which
            // ends the call before any setting is applied.
            FirebaseFirestoreSettings.Builder builder = new FirebaseFirestoreSettings.Builder()
                    .setSslEnabled(data.getBoolean("isSslEnabled"));

            if (data.has("host"))
            {
                builder.setHost(data.getString("host"));
            }

            if (data.has("cacheSettings"))
            {
                JSONObject cacheSettingsData = data.getJSONObject("cacheSettings");
                String cacheType = cacheSettingsData.getString("type");

                // For example, {"type":"persistent","cacheSizeBytes":1048576} selects a persistent
                // cache of 1048576 bytes, and getLong throws if that size is absent.
                // {"type":"memory"} needs no size. Any other type leaves the local cache settings
                // unset.
                if (cacheType.equals("persistent"))
                {
                    PersistentCacheSettings persistentCache = PersistentCacheSettings.newBuilder()
                            .setSizeBytes(cacheSettingsData.getLong("cacheSizeBytes"))
                            .build();

                    builder.setLocalCacheSettings(persistentCache);
                }
                else if (cacheType.equals("memory"))
                {
                    MemoryCacheSettings memoryCache = MemoryCacheSettings.newBuilder().build();

                    builder.setLocalCacheSettings(memoryCache);
                }
            }

            FirebaseFirestoreSettings settings = builder.build();

            ctx.controller().setFirestoreSettings(settings);

        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }
        
        return null;
    }

}
