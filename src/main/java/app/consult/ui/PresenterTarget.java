package app.consult.ui;

/**
 * Where the pick-case reply goes: the consult list fragment that asked and the request service it
 * used, both cast back by ConsultResponseHandler.
 */
public class PresenterTarget {
    public final Object fragment;
    public final Object service;

    public PresenterTarget(Object fragment, Object service) {
        this.fragment = fragment;
        this.service = service;
    }
}
