/*
 * Small extension helpers that map a Kotlin class to its Java class or to its boxed wrapper class,
 * and that drain a Reader into a single String.
 */
package com.quatevio.doctors.summary.activities

import java.io.Reader
import java.io.StringWriter
import kotlin.reflect.KClass

fun <T : Any> KClass<T>.getJavaClass(): Class<T> = this.java

fun <T : Any> KClass<T>.getWrapperClass(): Class<*> {
    val clazz = this.java
    // Primitive classes are swapped for their boxed type, so Int::class gives java.lang.Integer
    // rather than int; reference classes are returned unchanged.
    return if (clazz.isPrimitive) {
        when (clazz.name) {
            "int" -> Int::class.javaObjectType
            "boolean" -> Boolean::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "void" -> Void::class.java
            else -> clazz
        }
    } else clazz
}


fun Reader.readAll(): String {
    val writer = StringWriter()
    val buffer = CharArray(8192)
    var n = this.read(buffer)
    // read returns -1 at end of stream, which ends the loop; the Reader is left open for the
    // caller to close.
    while (n >= 0) {
        writer.write(buffer, 0, n)
        n = this.read(buffer)
    }
    return writer.toString()
}
