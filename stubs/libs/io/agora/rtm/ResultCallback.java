// Stand-in for the Agora RTM SDK (not served here): the answer to one RTM request.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
