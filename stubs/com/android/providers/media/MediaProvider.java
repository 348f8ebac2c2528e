/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks:
 * keeps the rows it is given (id, display name, mime type, size, date, data path) in memory and
 * the bytes in the app's cache folder; answers query, insert, delete, getType and openFile. A URI is a
 * collection (content://media/external/images/media) or one of its rows (.../media/<id>).
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaProvider extends ContentProvider
{
	private static final String[] COLUMNS = {
			MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA };

	private final Map<Long, ContentValues> _rows = new LinkedHashMap<>();
	private final Map<Long, String> _collections = new LinkedHashMap<>();
	private long _nextId = 1;
	private File _folder;


	@Override
	public boolean onCreate()
	{
		_folder = new File( getContext().getCacheDir(), "media" );
		return _folder.isDirectory() || _folder.mkdirs();
	}


	/** The row's id, or -1 for a collection. */
	private static long idOf( Uri uri )
	{
		String last = uri.getLastPathSegment();
		return last != null && last.matches( "\\d+" ) ? Long.parseLong( last ) : -1;
	}

	private static String collectionOf( Uri uri )
	{
		return idOf( uri ) < 0 ? uri.toString() : uri.toString().substring( 0, uri.toString().lastIndexOf( '/' ) );
	}


	@Override
	public synchronized Uri insert( Uri uri, ContentValues values )
	{
		long id = _nextId++;
		ContentValues row = new ContentValues( values );
		row.put( MediaStore.MediaColumns._ID, id );
		String name = values.getAsString( MediaStore.MediaColumns.DISPLAY_NAME );
		row.put( MediaStore.MediaColumns.DATA, new File( _folder, id + "_" + (name == null ? "media" : name) ).getAbsolutePath() );
		if (!row.containsKey( MediaStore.MediaColumns.DATE_ADDED )) row.put( MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 );
		row.put( MediaStore.MediaColumns.SIZE, 0L );
		_rows.put( id, row );
		_collections.put( id, collectionOf( uri ) );
		return ContentUris.withAppendedId( Uri.parse( collectionOf( uri ) ), id );
	}


	@Override
	public synchronized Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor( columns );
		for (Map.Entry<Long, ContentValues> e : _rows.entrySet())
		{
			// Selection, selectionArgs and sortOrder are ignored, so every row of the collection
			// comes back in insertion order. The platform's MediaStore filters and sorts by them.
			boolean match = idOf( uri ) < 0 ? _collections.get( e.getKey() ).equals( collectionOf( uri ) ) : e.getKey() == idOf( uri );
			if (!match) continue;
			ContentValues row = e.getValue();
			row.put( MediaStore.MediaColumns.SIZE, new File( row.getAsString( MediaStore.MediaColumns.DATA ) ).length() );
			List<Object> values = new ArrayList<>();
			for (String column : columns) values.add( row.get( column ) );
			cursor.addRow( values );
		}
		return cursor;
	}


	@Override
	public synchronized String getType( Uri uri )
	{
		ContentValues row = _rows.get( idOf( uri ) );
		return row == null ? null : row.getAsString( MediaStore.MediaColumns.MIME_TYPE );
	}


	@Override
	public synchronized int delete( Uri uri, String selection, String[] selectionArgs )
	{
		// Only a row URI deletes anything. A collection URI gives id -1 and deletes nothing, and
		// the selection is ignored, whereas MediaStore deletes the rows matching the selection.
		ContentValues row = _rows.remove( idOf( uri ) );
		if (row == null) return 0;
		new File( row.getAsString( MediaStore.MediaColumns.DATA ) ).delete();
		return 1;
	}


	@Override
	public synchronized int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		ContentValues row = _rows.get( idOf( uri ) );
		if (row == null) return 0;
		row.putAll( values );
		return 1;
	}


	@Override
	public synchronized ParcelFileDescriptor openFile( Uri uri, String mode ) throws FileNotFoundException
	{
		ContentValues row = _rows.get( idOf( uri ) );
		if (row == null) throw new FileNotFoundException( "No item at " + uri );
		return ParcelFileDescriptor.open( new File( row.getAsString( MediaStore.MediaColumns.DATA ) ), ParcelFileDescriptor.parseMode( mode ) );
	}
}
