/*
 * Wraps a String in an OkHttp request body with the text/plain type. The factory creates it only
 * for String parameters, so the cast holds.
 */
package com.quatevio.doctors.network.retrofitUtils;

import java.io.IOException;

import okhttp3.RequestBody;

import retrofit2.Converter;

final class StringRequestBodyConverter implements Converter {
    @Override
    public final Object convert(Object obj) throws IOException {
        return RequestBody.create(StringConverterFactory.plainTextType, (String) obj);
    }

    public StringRequestBodyConverter() {}
}
