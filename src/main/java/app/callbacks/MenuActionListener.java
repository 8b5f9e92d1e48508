package app.callbacks;

/**
 * Host of the chat menu; a tapped option is handed to it by position.
 */
public interface MenuActionListener {
}
