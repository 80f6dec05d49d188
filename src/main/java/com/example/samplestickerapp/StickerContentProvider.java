/*
 * Serves sticker pack data to other apps through a content provider. query() answers metadata and
 * sticker-list URIs with in-memory cursors, and openAssetFile() opens sticker image files from the
 * app's files directory. URI patterns are registered in onCreate(), and the same matcher codes
 * drive query() and getType(). Each query reloads the pack list through getStickerPacks(), so
 * results reflect the current contents rather than a stored copy. Insert, update and delete are
 * refused.
 */
package com.example.samplestickerapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {


    /**
     * list of StickerPack loaded on the last query.
     */
    private List stickerPacks;
    /**
     * Content Uri pattern matcher to do operation based on uri pattern match.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes returned by URI_MATCHER. METADATA_CODE matches the bare "metadata" path; the
     * other codes match a prefix followed by one identifier segment.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;

    private static final int STICKERS_CODE = 3;
    private static final int STICKER_PACK_ASSET_CODE = 4;

    @Override
    public boolean onCreate() {
        // Authority used in every registered pattern. The check below throws at startup unless it
        // begins with the app's package name.
        final String authority = "com.stickify.stickermaker.stickercontentprovider";

        if (!authority.startsWith(Objects.requireNonNull(getContext()).getPackageName())) {
            throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }

        //the call to get the metadata for the sticker packs.
        URI_MATCHER.addURI(authority, "metadata", METADATA_CODE);

        //the call to get the metadata for single sticker pack. * represent the identifier
        URI_MATCHER.addURI(authority, "metadata" + "/*", METADATA_CODE_FOR_SINGLE_PACK);

        //gets the list of stickers for a sticker pack, * represent the identifier.
        URI_MATCHER.addURI(authority, "stickers" + "/*", STICKERS_CODE);

        //gets the asset for a sticker pack, * represent the identifier.
        URI_MATCHER.addURI(authority, "stickers_asset" + "/*", STICKER_PACK_ASSET_CODE);
        return true;
    }

    @Nullable
    private Cursor queryStickerPack(@NonNull Uri uri) {
        // Returns a cursor holding the first pack whose identifier equals the last path segment.
        // When none matches, it returns an empty cursor with the same columns.
        final String identifier = uri.getLastPathSegment();
        for (StickerPack stickerPack : (List<StickerPack>) getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                return buildMetadataCursor(uri, Collections.singletonList(stickerPack));
            }
        }
        return buildMetadataCursor(uri, new ArrayList<>());
    }

    @Nullable
    private Cursor queryAllPacks(@NonNull Uri uri) {
        return buildMetadataCursor(uri, getStickerPacks());
    }

    @Nullable
    private Cursor queryStickers(@NonNull Uri uri) {
        String identifier = uri.getLastPathSegment();
        // Each row holds a sticker's file name and its emojis joined by commas; for example,
        // emojis a and b become "a,b". Every pack with a matching identifier adds rows, and an
        // unknown identifier gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack stickerPack : (List<StickerPack>) getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                List<Sticker> stickers = stickerPack.getStickers();
                for (Sticker sticker : stickers) {
                    cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        // Registers the cursor for change notifications on the queried uri.
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    /**
     * builds the metadata cursor that the keyboard uses to show the given sticker packs.
     *
     * @param uri             the uri that the keyboard queried
     * @param stickerPackList the sticker packs to put in the cursor
     * @return cursor with one row of metadata per sticker pack.
     */
    @Nullable
    private Cursor buildMetadataCursor(@NonNull Uri uri, List stickerPackList) {
        // Values are added to each row in the order of these columns, so adding or moving a column
        // needs a matching add at the same position below.
        final MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "animated_sticker_pack"});
        for (StickerPack stickerPack : (List<StickerPack>) stickerPackList) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.identifier);
            builder.add(stickerPack.viewMoreName);
            builder.add(stickerPack.viewMorePublisher);
            builder.add(stickerPack.trayImageFile);
            String androidPlayStoreLink = stickerPack.androidPlayStoreLink;
            builder.add(androidPlayStoreLink);
            String iosAppLink = stickerPack.appStoreLink;
            builder.add(iosAppLink);
            builder.add(stickerPack.publisherEmail);
            builder.add(stickerPack.publisherWebsite);
            builder.add(stickerPack.privacyPolicyWebsite);
            builder.add(stickerPack.licenseAgreementWebsite);
            builder.add(stickerPack.imageDataVersion);
            // Animated packs are written as 1 and all others as 0.
            builder.add(stickerPack.animated ? 1 : 0);
        }
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    /**
     * returns the MimeType for the given uri based on the pattern it matches; uris matching no
     * metadata or stickers pattern are treated as sticker images.
     *
     * @param uri the uri to get the type for.
     * @return the corresponding  MimeType
     */
    @Override
    public String getType(@NonNull Uri uri) {
        final int matchCode = URI_MATCHER.match(uri);
        switch (matchCode) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd.com.stickify.stickermaker.stickercontentprovider.metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd.com.stickify.stickermaker.stickercontentprovider.metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd.com.stickify.stickermaker.stickercontentprovider.stickers";
            default:
                return "image/webp";
        }
    }

    @NonNull
    public List getStickerPacks() {
        final Context context = getContext();
        loadStickerPacks(Objects.requireNonNull(context));
        return stickerPacks;
    }

    /**
     * Synchronized so that concurrent calls do not assign stickerPacks at the same time.
     */
    private synchronized void loadStickerPacks(@NonNull Context context) {
        // The stream is opened only to fail fast: a missing or unreadable contents.json throws
        // IOException here. Like an IllegalStateException from the loader, it is rethrown as a
        // RuntimeException naming the file. The packs themselves come from StickerPackLoader.
        try (InputStream contentsInputStream = context.getAssets().open("contents.json")) {
            stickerPacks = StickerPackLoader.loadPacks(
                    getContext(),
                    StickerPackLoader.PackFilter.ALL);
        } catch (IOException | IllegalStateException e) {
            throw new RuntimeException("contents.json"
                    + " file has some issues: "
                    + e.getMessage(), e);
        }
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        return openStickerAsset(uri);
    }


    @Nullable
    private AssetFileDescriptor openStickerAsset(@NonNull Uri uri) {
        AssetManager am = Objects.requireNonNull(getContext()).getAssets();
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }
        String fileName = pathSegments.get(pathSegments.size() - 1);
        final String identifier = pathSegments.get(pathSegments.size() - 2);
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        }

        return openStickerFile(uri, am, fileName, identifier);
    }

    @Nullable
    private AssetFileDescriptor openStickerFile(@NonNull Uri uri, AssetManager am, String fileName, String identifier) {
        // Pack directories live under stickerpacks/<identifier> in the app's internal files
        // directory. A missing directory or image is only logged, and the open below then fails
        // and returns null.
        File file = new File(Objects.requireNonNull(getContext()).getFilesDir().getAbsolutePath() + "/stickerpacks/", identifier);
        if (!file.exists()) {
            Log.d("fetFile", "StickerPack dir not found");
        }
        //the sticker image inside the pack directory.
        File stickerImageFile = new File(file, fileName);
        if (!stickerImageFile.exists()) {
            Log.d("fetchFile", "Image file is not found");
        }
        // The pack directory must lie inside its parent and the image inside the pack directory,
        // both compared by canonical path. Otherwise null is returned and nothing is opened.
        if (!isInsideDirectory(file.getParentFile(), file) || !isInsideDirectory(file, stickerImageFile)) {
            Log.d("fetchFile", "Image file is outside the sticker pack dir");
            return null;
        }
        ParcelFileDescriptor stickerFileDescriptor;
        try {
            stickerFileDescriptor = ParcelFileDescriptor.open(stickerImageFile, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Offset 0 with an unknown length exposes the whole file.
        return new AssetFileDescriptor(stickerFileDescriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. A
     * separator is appended so that a sibling such as /a/packs2 does not count as inside /a/packs.
     * Returns false for a null directory or when either path cannot be resolved.
     */
    private static boolean isInsideDirectory(File dir, File child) {
        if (dir == null) {
            return false;
        }
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * returns the metadata cursor for all packs or for a single pack, and the list of stickers
     * for any other uri.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // queryStickers reads the last path segment as a pack identifier whatever prefix the uri
        // has.
        final int code = URI_MATCHER.match(uri);
        if (code == METADATA_CODE) {
            return queryAllPacks(uri);
        } else if (code == METADATA_CODE_FOR_SINGLE_PACK) {
            return queryStickerPack(uri);
        } else if (code == STICKERS_CODE) {
            return queryStickers(uri);
        } else {
            return queryStickers(uri);
        }
    }


    /**
     * Not supported; throws {@link UnsupportedOperationException}.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Not supported; throws {@link UnsupportedOperationException}.
     */
    @Override
    public int delete(@NonNull Uri uri, String s, String[] strings) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Not supported; throws {@link UnsupportedOperationException}.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException("Not supported");
    }


}
