// Stand-in for the Agora RTM SDK (not served here): the listener that RtmClient.createInstance
// takes for connection events; the stand-in has no connection, so it reports none.
package io.agora.rtm;

public interface RtmClientListener {
}
