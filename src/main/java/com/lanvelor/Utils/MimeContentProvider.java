/*
 * Content provider that answers only type lookups. getType maps a URI ending in .jpg or .jpeg to
 * image/jpeg, while query, insert, delete and update do nothing.
 */
package com.lanvelor.Utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

public class MimeContentProvider extends ContentProvider {
	private static final HashMap<String, String> mimeTypes =
		new HashMap<String, String>();

	static {
		mimeTypes.put(".jpg", "image/jpeg");
		mimeTypes.put(".jpeg", "image/jpeg");
	}
	
	public static final Uri baseUri = Uri.parse("content://com.giftnutter/");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.toString();
		// The suffix match is case-sensitive on the whole URI string, so "photo.JPG", or a URI
		// with a query string after the extension, gets null.
		for (String extension : mimeTypes.keySet()) {
			if (path.endsWith(extension)) {
				return mimeTypes.get(extension);
			}
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
