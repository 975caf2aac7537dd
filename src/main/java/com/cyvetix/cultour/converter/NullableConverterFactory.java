/*
 * Wraps the next Retrofit response converter so that an empty response body becomes null instead
 * of being parsed.
 */
package com.cyvetix.cultour.converter;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Register this factory before the converter it should wrap, because nextResponseBodyConverter
 * only searches the factories added after this one.
 */
public class NullableConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // 获取下一个responseBodyConverter
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        // 把它传给自定义的ResponseBodyConverter
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // 响应体长度为0时返回null，否则交给delegate转换
                return body.contentLength() == 0L ? null : delegate.convert(body);
            }
        };
    }
}
