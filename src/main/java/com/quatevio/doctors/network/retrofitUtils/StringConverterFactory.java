/*
 * Retrofit converter factory that handles String bodies only: outgoing Strings become text/plain
 * request bodies and incoming bodies are read as text. Returning null for any other type lets
 * Retrofit try the next registered converter factory.
 */
package com.quatevio.doctors.network.retrofitUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class StringConverterFactory extends Converter.Factory {
    /**
     * Shared with StringRequestBodyConverter, so every String request body is tagged text/plain.
     */
    static final MediaType plainTextType;

    static {
        plainTextType = MediaType.Companion.parse("text/plain");
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new StringRequestBodyConverter();
        }
        return null;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new StringResponseBodyConverter();
        }
        return null;
    }
}
