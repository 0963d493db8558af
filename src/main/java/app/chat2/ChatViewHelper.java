/*
 * Offers a static bind(ChatView) hook whose body does no work.
 */
package app.chat2;

public final class ChatViewHelper {

    public static void bind(final ChatView ChatView) {
    }

}
