package com.cyvetix.cultour.converter;

import c.ad;

import e.e_2;
import e.n;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class StringConverterFactory extends e_2.a_2 {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public e_2<ad, ?> a(Type type, Annotation[] annotations, n retrofit) {
        if (type == String.class) {
            return new e_2<ad, String>() {
                @Override
                public String a(ad value) throws IOException {
                    return value.e();
                }
            };
        }
        return null;
    }
}
