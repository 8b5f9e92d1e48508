/*
 * Wraps a request body so that it is gzip-compressed as it is written, keeping the original
 * content type.
 */
package com.quatevio.doctors.network.retrofitUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

final class GzipRequestBody extends RequestBody {
  final RequestBody delegate;

  GzipRequestBody(RequestBody delegate) {
    this.delegate = delegate;
  }

  @Override public MediaType contentType() {
    return delegate.contentType();
  }

  @Override public long contentLength() {
    // Returning -1 marks the length as unknown, so OkHttp sends the body with chunked transfer
    // encoding.
    return -1; // We don't know the compressed length in advance!
  }

  @Override public void writeTo(BufferedSink sink) throws IOException {
    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
    delegate.writeTo(gzipSink);
    // Closing flushes the buffer and writes the gzip trailer; without it the compressed stream
    // would be cut short.
    gzipSink.close();
  }
}
