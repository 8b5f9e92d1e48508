/*
 * Models the configuration an RPC layer derives from a reflected Method as a sealed hierarchy.
 * Each variant bundles a different mix of message adapter, stream adapter, MessageQos value and
 * info object. MethodConfigFactory holds the converter and adapter registries and hands each
 * Method to MethodConfigParser, which picks the variant. Callers can match exhaustively on the
 * sealed type.
 */
package app.rpc

import java.lang.reflect.Method
import messaging.MessageAdapter
import e5.d as MessageQos
import messaging.StreamAdapter
import methodinfo.MessageQosInfo
import methodinfo.QosInfo
import methodinfo.ResponseInfo
import methodinfo.StreamingInfo
import parser.MethodConfigParser
import registry.AdapterRegistry
import registry.ConverterRegistry

internal sealed class MethodConfig {
    internal class MessageStreamConfig(
        val messageAdapter: MessageAdapter<Any>,
        val streamAdapter: StreamAdapter<Any, Any>,
    ) : MethodConfig()

    internal class StreamingConfig(
        val messageAdapter: MessageAdapter<Any>,
        val streamAdapter: StreamAdapter<Any, Any>,
        val adapter: StreamingInfo,
    ) : MethodConfig()

    internal class QosConfig(
        val qos: MessageQos,
        val adapter: QosInfo,
    ) : MethodConfig()

    /**
     * This variant holds no data, so one shared instance is used.
     */
    internal object EmptyConfig : MethodConfig()

    internal class MessageQosConfig(
        val messageAdapter: MessageAdapter<Any>,
        val qos: MessageQos,
        val adapter: MessageQosInfo,
    ) : MethodConfig()

    internal class FullConfig(
        val qos: MessageQos,
        val adapter: QosInfo,
        val messageAdapter: MessageAdapter<Any>,
        val streamAdapter: StreamAdapter<Any, Any>,
    ) : MethodConfig()

    internal class ResponseConfig(
        val adapter: ResponseInfo,
    ) : MethodConfig()

    internal class MethodConfigFactory(
        private val converters: ConverterRegistry,
        private val adapters: AdapterRegistry
    ) {
        /**
         * Builds a fresh parser on every call and caches nothing, so each call parses the method
         * again.
         */
        fun createConfig(method: Method): MethodConfig {
            return MethodConfigParser(method, converters, adapters).parse()
        }
    }
}
