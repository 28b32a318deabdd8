/*
 * Posts new border start and apply events to the given bus, and a reset event through the sticky
 * method.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class BorderEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Start is posted before apply on every call.
        eventBus.post(new BorderStartEvent());
        eventBus.post(new BorderApplyEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new BorderResetEvent());
    }
    public static class BorderResetEvent {
    }

    public static class BorderStartEvent {
    }

    public static class BorderApplyEvent {
    }
}
