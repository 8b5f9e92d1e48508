/*
 * Maps one reflected service method to a MethodConfig by checking four annotations in a fixed
 * order and returning at the first one found. The converter registry supplies the message adapter
 * and the adapter registry supplies the stream adapter that the chosen config needs.
 */
package parser

import app.rpc.MethodConfig
import java.lang.reflect.Method
import methodinfo.MessageQosInfo
import methodinfo.QosInfo
import methodinfo.ResponseInfo
import methodinfo.StreamingInfo
import registry.AdapterRegistry
import registry.ConverterRegistry

/**
 * Reads a service method's courier annotation (f5: send, subscribe, receive, unsubscribe) into its
 * MethodConfig; a method without one gives EmptyConfig.
 */
internal class MethodConfigParser(
    private val method: Method,
    private val converters: ConverterRegistry,
    private val adapters: AdapterRegistry
) {
    /**
     * If a method carries more than one of these annotations, the earliest check wins, so
     * reordering these blocks changes that method's config.
     */
    fun parse(): MethodConfig {
        // Only this first config takes a message adapter and no stream adapter; the next two take
        // both, and the response config takes neither.
        method.getAnnotation(f5.e_2::class.java)?.let {
            return MethodConfig.MessageQosConfig(converters.messageAdapter(), it.qos, MessageQosInfo(it.topic))
        }
        method.getAnnotation(f5.f_2::class.java)?.let {
            return MethodConfig.FullConfig(it.qos, QosInfo(it.topic), converters.messageAdapter(), adapters.streamAdapter())
        }
        method.getAnnotation(f5.d::class.java)?.let {
            return MethodConfig.StreamingConfig(converters.messageAdapter(), adapters.streamAdapter(), StreamingInfo(it.topic))
        }
        method.getAnnotation(f5.i_2::class.java)?.let {
            // toList copies the annotation's topics into a List for ResponseInfo.
            return MethodConfig.ResponseConfig(ResponseInfo(it.topics.toList()))
        }
        return MethodConfig.EmptyConfig
    }
}
