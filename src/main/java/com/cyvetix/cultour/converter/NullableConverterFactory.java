package com.cyvetix.cultour.converter;

import c.ad;

import e.e_2;
import e.n;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class NullableConverterFactory extends e_2.a_2 {
    @Override
    public e_2<ad, ?> a(Type type, Annotation[] annotations, n retrofit) {
        // 获取下一个responseBodyConverter
        final e_2<ad, ?> delegate = retrofit.a(this, type, annotations);
        // 把它传给自定义的ResponseBodyConverter
        return new e_2<ad, Object>() {
            @Override
            public Object a(ad body) throws IOException {
                // 响应体长度为0时返回null，否则交给delegate转换
                return body.b() == 0L ? null : delegate.a(body);
            }
        };
    }
}
