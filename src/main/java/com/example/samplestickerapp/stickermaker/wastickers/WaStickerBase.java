/*
 * Declares an empty abstract base type with no members.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

public abstract class WaStickerBase {
}
