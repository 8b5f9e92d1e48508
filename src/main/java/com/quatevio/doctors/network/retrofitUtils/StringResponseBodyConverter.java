/*
 * Reads the full response body into a String. The factory hands it out only when the declared type
 * is String.
 */
package com.quatevio.doctors.network.retrofitUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class StringResponseBodyConverter implements Converter {
    @Override
    public final Object convert(Object obj) throws IOException {
        return ((ResponseBody) obj).string();
    }

    public StringResponseBodyConverter() {}
}
