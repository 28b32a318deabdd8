/*
 * Posts a new collage apply event to the given bus, and a collage load event through the sticky
 * method.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class CollageEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        eventBus.post(new CollageApplyEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new CollageLoadEvent());
    }

    public static class CollageLoadEvent {
    }

    public static class CollageApplyEvent {
    }
}
