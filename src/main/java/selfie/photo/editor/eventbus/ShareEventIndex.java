/*
 * Posts new share open and start events to the given bus, and a share target event through the
 * sticky method.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class ShareEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Open is posted before start on every call.
        eventBus.post(new ShareOpenEvent());
        eventBus.post(new ShareStartEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new ShareTargetEvent());
    }

    public static class ShareOpenEvent {
    }

    public static class ShareStartEvent {
    }

    public static class ShareTargetEvent {
    }
}
