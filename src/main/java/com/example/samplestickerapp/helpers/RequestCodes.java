/*
 * Request code that matches the directory picker's result to its caller.
 */
package com.example.samplestickerapp.helpers;

public abstract class RequestCodes{
    public static int directoryRequestCode = 59;
}
