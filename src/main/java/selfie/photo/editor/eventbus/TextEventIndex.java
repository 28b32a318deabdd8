/*
 * Posts new text font, style and add events to the given bus, and a text edit event through the
 * sticky method; nothing is stored between calls.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class TextEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Posting order is font, then style, then add.
        eventBus.post(new TextFontEvent());
        eventBus.post(new TextStyleEvent());
        eventBus.post(new TextAddEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new TextEditEvent());
    }

    public static class TextFontEvent {
    }

    public static class TextStyleEvent {
    }

    public static class TextAddEvent {
    }

    public static class TextEditEvent {
    }
}
