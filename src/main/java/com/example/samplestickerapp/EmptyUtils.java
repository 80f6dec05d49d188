/*
 * Declares an abstract class with no members and no behavior.
 */
package com.example.samplestickerapp;

public abstract class EmptyUtils {}
