package source;

/**
 * Where the picture of a sticker request comes from. StickerRequest carries it, the cropper,
 * editor and save sheet switch on it.
 */
public enum StickerSourceType {
    INVALID,
    IMAGE,
    WEB_IMAGE,
    CAMERA_IMAGE,
    SHARED_IMAGE,
    VIDEO,
    CAMERA_VIDEO,
    SHARED_VIDEO,
    GIF,
    SHARED_GIF,
    TENOR_GIF,
    TEXT,
    STICKER_EDIT,
    STICKER_FROM_WHATSAPP,
    STICKER_FROM_PRIVATE_PACK,
    STICKER_FROM_TRENDING
}
