/*
 * Wraps one Type value naming a failure kind, such as a connection timeout or an empty result. The
 * value is fixed at construction, since no setter exists.
 */
package com.fenbedor.sdk.guards.model;

public class TypeModel {
    private Type type;

    public enum Type {
        SocketTimeoutException, //连接超时
        ConnectException,     //连接异常
        SeachNull,           //搜索为空
        ContentNUll          //返回为空
    }

    public TypeModel(Type type) {
        this.type = type;

    }

    public Type getType() {
        return type;
    }
}
