package source;

/**
 * Where the image of a sticker request came from.
 */
public enum StickerSourceType {
  INVALID,
  IMAGE,
  WEB_IMAGE,
  CAMERA_IMAGE,
  SHARED_IMAGE,
  VIDEO,
  SHARED_VIDEO,
  CAMERA_VIDEO,
  GIF,
  SHARED_GIF,
  TENOR_GIF,
  TEXT,
  STICKER_EDIT,
  STICKER_FROM_PRIVATE_PACK,
  STICKER_FROM_TRENDING,
  STICKER_FROM_WHATSAPP
}
