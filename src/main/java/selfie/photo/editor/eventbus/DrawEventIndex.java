/*
 * Posts a new draw start event to the given bus, and a draw stroke event through the sticky
 * method.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class DrawEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        eventBus.post(new DrawStartEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new DrawStrokeEvent());
    }

    public static class DrawStartEvent {
    }

    public static class DrawStrokeEvent {
    }

}
