/*
 * Declares an empty abstract class with no members.
 */
package com.example.samplestickerapp;

public abstract class PackHelperBase {
}
