/*
 * Stand-in for WhatsApp's sticker whitelist-check provider (see WhatsAppStandIn):
 * is_whitelisted?authority=&identifier= answers result 1 for a pack WhatsApp added, else 0.
 */
package com.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class WhitelistCheckProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"is_whitelisted".equals(uri.getLastPathSegment())) {
            return null;
        }
        String key = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
        MatrixCursor cursor = new MatrixCursor(new String[] {"result"});
        // The answer comes only from the in-memory set that install() clears, so a pack counts as
        // added only until the next install(), while WhatsApp keeps the packs it has added.
        cursor.addRow(new Object[] {WhatsAppStandIn.ADDED.contains(key) ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
