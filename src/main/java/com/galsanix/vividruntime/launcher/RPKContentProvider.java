/*
 * Exposes the app registry database read-only through a content URI. onCreate registers the single
 * apps path and creates the database helper. query is the only supported operation; insert,
 * update, delete and getType all throw IllegalArgumentException.
 */
package com.galsanix.vividruntime.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * RPKのパッケージ情報を公開するためのContentProvider
 */
public class RPKContentProvider extends ContentProvider {

	/** テーブルを識別するためのマッチャ */
	private UriMatcher uriMatcher;
	/** DBヘルパクラス */
	private AppDbHelper dbHelper;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public String getType(Uri uri) {
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
	
	@Override
	public Uri insert (Uri uri, ContentValues values) {
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.norratro.vividruntime", "apps", 1);

		dbHelper = new AppDbHelper(getContext(), AppRegistry.getDatabaseName(getContext()));
		return true;
	}

	@Override
	public Cursor query (Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			cursor = dbHelper.getReadableDatabase().query(
					"apps",
					projection,
					selection,
					selectionArgs,
					null,
					null,
					sortOrder);
			break;
		default:
			break;
		}
		// An unmatched URI returns null. A matched cursor is tied to its URI, so observers
		// notified on that URI see changes.
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		
		return cursor;
	}

	@Override
	public int update (Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

}
