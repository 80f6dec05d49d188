/*
 * Holds one sticker pack's metadata and sticker list, and carries it between Android components as
 * a Parcelable. The package-private constructor sets the metadata, and setStickers must follow it
 * before any sticker-based method runs, because stickers stays null until then. getAddError
 * combines isAnimated and hasRoomFor to decide whether new images may join the pack. hasRoomFor
 * counts only getRealStickers, which drops placeholder images. writeToParcel and the Parcel
 * constructor are a pair that must list fields in the same order.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    String publisher;
    String trayImageFile;
    final String publisherEmail;
    final String publisherWebsite;
    final String privacyPolicyWebsite;
    final String licenseAgreementWebsite;
    String androidPlayStoreLink;
    String appStoreLink;
    /**
     * Compared with syncedImageDataVersion by isImageDataSynced. Both start at "1", so a pack
     * restored from a Parcel, which does not carry them, reports as synced.
     */
    String imageDataVersion = "1";
    private String syncedImageDataVersion = "1";
    String experimentGroup = "";
    String viewMorePublisher;
    String viewMoreName;
    boolean animated;
    public String publisherFull;
    public String shareUrl;
    private List<Sticker> stickers;
    private long totalSize;
    private boolean whitelisted;
    private boolean premium;
    StickerPack(String identifier, String name, String publisher, boolean premium, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String shareUrl, String imageDataVersion, String syncedImageDataVersion, String experimentGroup, String viewMorePublisher, String viewMoreName, boolean animated) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.premium = premium;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        // publisherFull starts as a copy of publisher, and the loader replaces it through
        // setPublisherFull only when the data has its own value.
        this.publisherFull = publisher;
        this.shareUrl = shareUrl;
        this.imageDataVersion = imageDataVersion;
        this.syncedImageDataVersion = syncedImageDataVersion;
        this.experimentGroup = experimentGroup;
        this.viewMorePublisher = viewMorePublisher;
        this.viewMoreName = viewMoreName;
        this.animated = animated;
    }
    /**
     * Returns a localized message explaining why imageCount new images cannot be added, or null
     * when they can. The kind check comes first, so adding animated images to a static pack, or
     * the reverse, is reported even when the pack is also full.
     */
    public String getAddError(Context context, boolean animatedSticker, int imageCount) {
        if (animatedSticker && !this.isAnimated()) {
            return context.getResources().getString(R.string.bottom_sheet_toast_when_try_to_add_animated_to_static_pack);
        } else if (!animatedSticker && this.isAnimated()){
            return context.getResources().getString(R.string.bottom_sheet_toast_when_try_to_add_static_to_animated_pack);
        } else if (!this.hasRoomFor(imageCount)) {
            return context.getResources().getString(R.string.pack_limit_reached);
        }
        return null;
    }
    public String getExperimentGroup() {
        return experimentGroup;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    boolean isWhitelisted() {
        return whitelisted;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public String getSyncedImageDataVersion() {
        return syncedImageDataVersion;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    /**
     * Builds a new list on each call, leaving out stickers whose file name matches one of the four
     * placeholder names. It throws NullPointerException on a pack from the main constructor until
     * setStickers has run.
     */
    public List<Sticker> getRealStickers() {
        List<Sticker> realStickers = new ArrayList<>();
        for (int i = 0; i < stickers.size(); i++) {
            if (!stickers.get(i).getImageFileName().equals("empty_1.webp") && !stickers.get(i).getImageFileName().equals("empty_2.webp") && !stickers.get(i).getImageFileName().equals("empty_anim.webp") && !stickers.get(i).getImageFileName().equals("empty_anim_2.webp")) {
                realStickers.add(stickers.get(i));
            }
        }
        return realStickers;
    }
    /**
     * Returns an empty string when the publisher is exactly the studio name. Otherwise it strips
     * the bullet-and-studio suffix, so "Sam • " followed by the studio name becomes "Sam", and a
     * publisher without the suffix is returned unchanged.
     */
    public String getPublisherDisplayName() {
        if (getPublisher().equals("Acme Studio")) return "";
        return getPublisher().replace(" • Acme Studio", "");
    }

    public boolean isAnimated() {
        return animated;
    }
    public Boolean isImageDataSynced() {
        return imageDataVersion.equals(syncedImageDataVersion);
    }
    /**
     * Personal packs are told apart only by the "p_" identifier prefix, the same prefix loadPacks
     * checks on directory names.
     */
    public boolean isPersonal() {
        return identifier.startsWith("p_");
    }

    public boolean isLegacy() {
        return false;
    }
    /**
     * Placeholders are left out of the count. With 28 real stickers plus two placeholders, adding
     * 2 gives 30 and fits, while adding 3 gives 31 and does not.
     */
    public boolean hasRoomFor(int imageCount) {
        return this.getRealStickers().size() + imageCount <= 30;
    }

    /**
     * After this, isImageDataSynced returns true until imageDataVersion changes.
     */
    public void syncImageDataVersion() {
        syncedImageDataVersion = imageDataVersion;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setAppStoreLink(String iosAppStoreLink) {
        this.appStoreLink = iosAppStoreLink;
    }

    void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read back by position, so this write order must match the Parcel constructor
        // field for field. The whitelisted flag travels as one byte, 1 for true.
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.trayImageFile);
        dest.writeString(this.publisherEmail);
        dest.writeString(this.publisherWebsite);
        dest.writeString(this.privacyPolicyWebsite);
        dest.writeString(this.licenseAgreementWebsite);
        dest.writeString(this.appStoreLink);
        dest.writeString(this.shareUrl);
        dest.writeTypedList(this.stickers);
        dest.writeLong(this.totalSize);
        dest.writeString(this.androidPlayStoreLink);
        dest.writeByte(this.whitelisted ? (byte) 1 : (byte) 0);
    }
    public void setPublisherFull(String publisherFull) {
        this.publisherFull = publisherFull;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. Fields that writeToParcel does not
     * write keep their field initializers or Java defaults.
     */
    protected StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.publisher = in.readString();
        this.trayImageFile = in.readString();
        this.publisherEmail = in.readString();
        this.publisherWebsite = in.readString();
        this.privacyPolicyWebsite = in.readString();
        this.licenseAgreementWebsite = in.readString();
        this.appStoreLink = in.readString();
        this.shareUrl = in.readString();
        this.stickers = in.createTypedArrayList(Sticker.CREATOR);
        this.totalSize = in.readLong();
        this.androidPlayStoreLink = in.readString();
        this.whitelisted = in.readByte() != 0;
    }

    public static final Parcelable.Creator<StickerPack> CREATOR = new Parcelable.Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
    /**
     * Replaces the list by reference and recomputes totalSize from zero, so sizes 100 and 250 give
     * 350.
     */
    void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
    }
}
