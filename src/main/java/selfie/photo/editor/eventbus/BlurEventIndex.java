/*
 * Posts new blur reset, apply and start events to the given bus, and a radius event through the
 * sticky method; no state is kept between calls.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class BlurEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Posting order is reset, then apply, then start.
        eventBus.post(new BlurResetEvent());
        eventBus.post(new BlurApplyEvent());
        eventBus.post(new BlurStartEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new BlurRadiusEvent());
    }

    public static class BlurResetEvent {
    }

    public static class BlurApplyEvent {
    }

    public static class BlurStartEvent {
    }

    public static class BlurRadiusEvent {
    }
}
