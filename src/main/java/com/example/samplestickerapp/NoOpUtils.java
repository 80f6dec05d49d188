/*
 * Exposes one static method whose body performs no action.
 */
package com.example.samplestickerapp;

public abstract class NoOpUtils {

    public static void doNothing() {
        // Do nothing
    }

}
