/*
 * Wraps an InputStream as an OkHttp request body, so a stream such as an open file is posted
 * without first being read into memory. The bytes are copied into OkHttp's sink only when the
 * request is written.
 */
package com.example.samplestickerapp.helpers;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import util.IoUtils;

public abstract class InputStreamRequestBody {

    public static RequestBody createRequestBody(final MediaType contentType, final InputStream inputStream) {

        return new RequestBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            // The length is whatever available() reports, meaning the bytes readable without
            // blocking. An IOException reports 0.
            @Override public long contentLength() {
                try {
                    return inputStream.available();
                } catch (IOException e) {
                    return 0;
                }
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes the input stream, so this body can be
                    // written only once.
                    IoUtils.closeQuietly(source);
                }
            }
        };
    }
}
