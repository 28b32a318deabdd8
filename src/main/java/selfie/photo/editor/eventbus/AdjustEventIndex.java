/*
 * Posts new adjust start and apply events to the given bus, and a reset event through the sticky
 * method.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class AdjustEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Start is posted before apply on every call.
        eventBus.post(new AdjustStartEvent());
        eventBus.post(new AdjustApplyEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new AdjustResetEvent());
    }

    public static class AdjustResetEvent {
    }

    public static class AdjustStartEvent {
    }

    public static class AdjustApplyEvent {
    }
}
