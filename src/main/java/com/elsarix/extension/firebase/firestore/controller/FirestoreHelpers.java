/*
 * Converts Firestore snapshot objects into org.json objects, and maps caller options and change
 * types to Firestore values. querySnapshotToJSONObject builds on documentChangeToJSONObject and
 * documentSnapshotToJSONObject. Every document and query object carries a metadata object from
 * snapshotMetadataToJSONObject. Document objects also look up an identifier through the controller
 * of the shared Firestore context.
 */
package com.elsarix.extension.firebase.firestore.controller;

import com.elsarix.extension.firebase.firestore.Firestore;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.SnapshotMetadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class FirestoreHelpers
{
    //
    //  Helpers
    //

    public static JSONObject documentSnapshotToJSONObject( DocumentSnapshot snapshot ) throws Exception
    {
        // exists is always written, so a snapshot of an absent document still gives an object with
        // exists false and metadata but no data key.
        JSONObject data = new JSONObject();
        data.put("exists", snapshot.exists());
        // Firestore gives null data for a document that does not exist. The field map is converted
        // through JSONUtils, and data is left out if that conversion gives null.
        if (snapshot.getData() != null)
        {
            Object documentData = JSONUtils.toJsonValue(snapshot.getData());
            if (documentData != null)
            {
                data.put("data", documentData);
            }
        }
        data.put("metadata", snapshotMetadataToJSONObject(snapshot.getMetadata()));
        try
        {
            // The identifier is optional. putOpt skips a null value, and any failure in the cast
            // or the lookup is swallowed, so the rest of the object is still returned.
            data.putOpt("identifier", ((FirestoreContext) Firestore.context).controller().identifierForDocument(snapshot.getReference()));
        } catch (Exception e) {}

        return data;
    }

    public static JSONObject snapshotMetadataToJSONObject( SnapshotMetadata metadata ) throws Exception
    {
        JSONObject data = new JSONObject();
        data.put("hasPendingWrites", metadata.hasPendingWrites());
        data.put("isFromCache", metadata.isFromCache());
        return data;
    }

    public static JSONObject querySnapshotToJSONObject( QuerySnapshot snapshot ) throws Exception
    {
        // Changes and documents are written in the order the snapshot lists them. Each change
        // holds a full document object, so one document can appear in both arrays.
        JSONArray documentChanges = new JSONArray();
        for (DocumentChange change : snapshot.getDocumentChanges())
        {
            documentChanges.put(documentChangeToJSONObject(change));
        }

        JSONArray documents = new JSONArray();
        for (DocumentSnapshot document : snapshot.getDocuments())
        {
            documents.put(documentSnapshotToJSONObject(document));
        }

        JSONObject data = new JSONObject();
        data.put("isEmpty", snapshot.isEmpty());
        data.put("size", snapshot.size());
        data.put("metadata", snapshotMetadataToJSONObject(snapshot.getMetadata()));
        data.put("documentChanges", documentChanges);
        data.put("documents", documents);

        return data;
    }

    public static JSONObject documentChangeToJSONObject( DocumentChange change ) throws Exception
    {
        JSONObject data = new JSONObject();
        data.put("newIndex", change.getNewIndex());
        data.put("oldIndex", change.getOldIndex());
        data.put("changeType", changeTypeToInt(change.getType()));
        data.put("document", documentSnapshotToJSONObject(change.getDocument()));

        return data;
    }

    /**
     * The set options the caller's options ask for, as document_set reads them: none for no
     * options, merge fields for {type: "mergeFields", fields}, else merge.
     */
    @SuppressWarnings("unchecked")
    public static SetOptions setOptionsFromMap( Map<String, Object> options )
    {
        if (options == null) return null;
        List<String> fields = (List<String>) options.get("fields");
        // Both conditions must hold. {type: "mergeFields"} without a fields list falls back to a
        // plain merge, and any non-null map, even an empty one, gives merge rather than null.
        if ("mergeFields".equals(options.get("type")) && fields != null) return SetOptions.mergeFields(fields);
        return SetOptions.merge();
    }

    public static int changeTypeToInt( DocumentChange.Type type )
    {
        // A null type throws from the switch; -1 is returned only for a type that no case covers.
        switch (type)
        {
            case ADDED:
                return 0;
            case MODIFIED:
                return 1;
            case REMOVED:
                return 2;
        }
        return -1;
    }

}
