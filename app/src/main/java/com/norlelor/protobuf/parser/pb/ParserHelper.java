/*
 * Turns raw bytes into an instance of the given class by calling its public static
 * parseFrom(byte[]) through reflection.
 */
package com.norlelor.protobuf.parser.pb;

import java.lang.reflect.Method;

/**
 * 把返回的字节解析成 protobuf 消息：调用生成的消息类的静态方法 parseFrom(byte[])
 */
public class ParserHelper<T> {
    private final Class<T> clazz;

    public ParserHelper(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T deserialize(byte[] bytes) throws Exception {
        Method parseFrom = clazz.getMethod("parseFrom", byte[].class);
        // The receiver is null because parseFrom is static; the cast to Object keeps varargs from
        // spreading the array into separate arguments.
        return clazz.cast(parseFrom.invoke(null, (Object) bytes));
    }
}
