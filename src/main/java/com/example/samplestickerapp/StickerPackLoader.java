/*
 * Reads sticker pack definitions from contents.json files under the app's files directory and
 * turns them into StickerPack objects. parsePack handles the top-level object and calls
 * parsePackDetail for each entry of sticker_packs, which in turn calls parseStickers for the
 * stickers array. Each level validates its fields and throws IllegalStateException on bad input.
 * loadPack reads one pack by identifier and lets errors propagate. loadPacks walks every pack
 * directory, drops those that fail to parse, and filters the rest.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StickerPackLoader {
    /**
     * Expects the reader at the start of the stickers array and leaves it just past the closing
     * bracket. Unlike the pack level, any key other than image_file and emojis aborts the whole
     * parse.
     */
    static private List<Sticker> parseStickers(JsonReader detailReader) throws IOException{
        String imageFileName;
        List<String> emojis;
        List<Sticker> stickers = null;
        detailReader.beginArray();
        stickers = new ArrayList<>();
        while (detailReader.hasNext()) {
            detailReader.beginObject();
            imageFileName = null;
            // Reset for every sticker object so that emojis never carry over from the previous
            // entry.
            emojis = new ArrayList<>(2);
            while (detailReader.hasNext()) {
                String key = detailReader.nextName();
                if ("image_file".equals(key)) {
                    imageFileName = detailReader.nextString();
                } else if ("emojis".equals(key)) {
                    detailReader.beginArray();
                    while (detailReader.hasNext()) {
                        emojis.add(detailReader.nextString());
                    }
                    detailReader.endArray();
                } else {
                    throw new IllegalStateException("unknown field in json: " + key);
                }
            }
            detailReader.endObject();
            // These checks run after the object closes, so key order inside a sticker does not
            // matter, and a missing image_file is caught here as empty.
            if (TextUtils.isEmpty(imageFileName)) {
                throw new IllegalStateException("sticker image_file cannot be empty");
            }
            if (!imageFileName.endsWith(".webp")) {
                throw new IllegalStateException("image file for stickers should be webp files, image file is: " + imageFileName);
            }
            // Rejects names that could reach outside the pack directory, such as "../x.webp" or
            // "a/b.webp".
            if (imageFileName.contains("..") || imageFileName.contains("/")) {
                throw new IllegalStateException("the file name should not contain .. or / to prevent directory traversal, image file is:" + imageFileName);
            }
            stickers.add(new Sticker(imageFileName, emojis));
        }
        detailReader.endArray();
        return stickers;
    }
    /**
     * Collects pack fields in any order, skipping unknown keys, then validates them and builds the
     * pack. Optional string fields stay null when absent, while the version fields default to "1"
     * and experiment_group to empty.
     */
    static private StickerPack parsePackDetail(JsonReader detailReader) throws IOException {
        String identifier = null;
        String name = null;
        String publisher = null;
        String trayImageFile = null;
        String publisherEmail = null;
        String publisherWebsite = null;
        String privacyPolicyWebsite = null;
        String licenseAgreementWebsite = null;
        String imageDataVersion = "1";
        String synced_image_data_version = "1", experiment_group = "";
        List<Sticker> stickers = null;
        String viewMorePublisher = null;
        String viewMoreName = null;
        String publisherFull = null;
        boolean premium = false, animated = false;
        String shareUrl = null;
        detailReader.beginObject();
        while (detailReader.hasNext()) {
            String key = detailReader.nextName();
            switch (key) {
                case "identifier":
                    identifier = detailReader.nextString();
                    break;
                case "name":
                    name = detailReader.nextString();
                    break;
                case "publisher":
                    publisher = detailReader.nextString();
                    break;
                case "tray_image_file":
                    trayImageFile = detailReader.nextString();
                    break;
                case "publisher_email":
                    publisherEmail = detailReader.nextString();
                    break;
                case "publisher_website":
                    publisherWebsite = detailReader.nextString();
                    break;
                case "privacy_policy_website":
                    privacyPolicyWebsite = detailReader.nextString();
                    break;
                case "license_agreement_website":
                    licenseAgreementWebsite = detailReader.nextString();
                    break;
                case "image_data_version":
                    imageDataVersion = detailReader.nextString();
                    break;
                case "animated_sticker_pack":
                    animated = detailReader.nextBoolean();
                    break;
                case "synced_image_data_version":
                    synced_image_data_version = detailReader.nextString();
                    break;
                case "experiment_group":
                    experiment_group = detailReader.nextString();
                    break;
                case "stickers":
                    stickers = parseStickers(detailReader);
                    break;
                case "view_more_publisher":
                    viewMorePublisher= detailReader.nextString();
                    break;
                case "view_more_name":
                    viewMoreName= detailReader.nextString();
                    break;
                case "publisher_full":
                    publisherFull= detailReader.nextString();
                    break;
                case "is_premium":
                    premium= detailReader.nextBoolean();
                    break;
                case "share_url":
                    shareUrl = detailReader.nextString();
                    break;
                default:
                    detailReader.skipValue();
                    break;
            }
        }

        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalStateException("identifier cannot be empty");
        }
        if (TextUtils.isEmpty(name)) {
            throw new IllegalStateException("name cannot be empty");
        }
        if (TextUtils.isEmpty(publisher)) {
            throw new IllegalStateException("publisher cannot be empty");
        }
        if (TextUtils.isEmpty(trayImageFile)) {
            throw new IllegalStateException("tray_image_file cannot be empty");
        }

        // A pack must contain at least one sticker, so a missing stickers key and an empty array
        // both fail here.
        if (stickers == null || stickers.size() == 0) {
            throw new IllegalStateException("sticker list is empty");
        }
        if (identifier.contains("..") || identifier.contains("/")) {
            throw new IllegalStateException("identifier should not contain .. or / to prevent directory traversal");
        }
        // The view-more name and publisher fall back to the pack's own name and publisher when
        // absent or empty.
        if ((TextUtils.isEmpty(viewMorePublisher))) {
            if (TextUtils.isEmpty(publisher)) {
                throw new IllegalStateException("view more publisher cannot be empty");
            } else {
                viewMorePublisher = publisher;
            }
        }
        if ((TextUtils.isEmpty(viewMoreName))) {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalStateException("view more name cannot be empty");
            } else {
                viewMoreName = name;
            }
        }

        // The object is closed only after validation, so a failed check leaves the reader inside
        // the pack object, and both loaders then close the reader.
        detailReader.endObject();

        StickerPack stickerPack = new StickerPack(identifier, name, publisher, premium, trayImageFile, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, shareUrl, imageDataVersion, synced_image_data_version, experiment_group, viewMorePublisher, viewMoreName, animated);

        // Without publisher_full, the constructor's copy of publisher remains.
        if (publisherFull != null) stickerPack.setPublisherFull(publisherFull);

        stickerPack.setStickers(stickers);

        return stickerPack;
    }

    /**
     * Reads filesDir/stickerpacks/<identifier>/contents.json. Missing files, read errors and
     * validation failures all reach the caller, and the finally block closes the reader either
     * way.
     */
    public static StickerPack loadPack(Context context, String identifier) throws IOException {
        String directory = context.getFilesDir().getAbsolutePath() + "/stickerpacks/" + identifier + "/";
        File file = new File(directory, "contents.json");
        JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(file)));
        try {
            return parsePack(reader);
        } finally {
            reader.close();
        }
    }

    public enum PackFilter {ALL, PERSONAL, NONPERSONAL, ANIMATED, NON_ANIMATED}

    public static ArrayList<StickerPack> loadPacks(Context context, PackFilter filter) {
        ArrayList<StickerPack> list = new ArrayList<>();
        File dir = new File(context.getFilesDir(), "stickerpacks");
        // A missing stickerpacks directory means there are no packs, so an empty list is returned.
        if (!dir.exists()) return list;
        File[] files = dir.listFiles();
        // Sort directories by newest first
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        // Directories are visited newest first, and the returned list keeps that order.
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            File contentsFile = new File(f, "contents.json");
            StickerPack pack = null;
            JsonReader reader2 = null;
            // Any failure to open, read or validate leaves pack null and prints the error, so one
            // broken directory does not stop the rest from loading.
            try {
                reader2 = new JsonReader(new InputStreamReader(new FileInputStream(contentsFile)));
                pack = parsePack(reader2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader2 != null) {
                    try {
                        reader2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A plain file at this level has no contents.json beneath it, so its attempt above
            // fails, and it is skipped here.
            if (!f.isDirectory()) continue;
            // ANIMATED and NON_ANIMATED return only personal packs, whose directory name starts
            // with "p_", split by the animated flag. ALL keeps every parsed pack, and PERSONAL and
            // NONPERSONAL split on the same prefix. The prefix is tested on the directory name,
            // not on the pack identifier.
            if (filter == filter.ANIMATED) {
                if (pack != null && pack.animated && f.getName().startsWith("p_")) list.add(pack);
            } else if (filter == filter.NON_ANIMATED) {
                if (pack != null && !pack.animated && f.getName().startsWith("p_")) list.add(pack);
            }
            else if (filter == filter.ALL || (filter == filter.PERSONAL && f.getName().startsWith("p_"))|| (filter == filter.NONPERSONAL && !f.getName().startsWith("p_"))) {
                if (pack != null)
                    list.add(pack);
            }

        }
        return list;
    }



    /**
     * Parses the top-level object. Each entry in sticker_packs replaces the previous result, so
     * with two entries only the second is returned. Any key other than the three listed aborts the
     * parse.
     */
    public static StickerPack parsePack(JsonReader reader) throws IOException {
        String key1, androidPLayStoreLink = null;
        StickerPack packHolder = null;
        reader.beginObject();
        while (reader.hasNext()) {
            key1 = reader.nextName();
            if ("android_play_store_link".equals(key1)) {
                androidPLayStoreLink = reader.nextString();
            } else if ("ios_app_store_link".equals(key1)) {
                // Read but not used
                reader.nextString();
            } else if ("sticker_packs".equals(key1)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    packHolder = parsePackDetail(reader);
                }
                reader.endArray();
            } else {
                throw new IllegalStateException("unknown field in json: " + key1);
            }
        }
        reader.endObject();
        // Reached when sticker_packs is missing or empty.
        if (packHolder == null) {
            throw new IllegalStateException("Some issue with the downloaded sticker pack");
        }
        // The Play Store link stays null when the file lacks it. The app store link comes from the
        // remote config value under appstore_link, not from the file.
        packHolder.setAndroidPlayStoreLink(androidPLayStoreLink);
        packHolder.setAppStoreLink(FirebaseRemoteConfig.getInstance().getString("appstore_link"));
        return packHolder;
    }
}
