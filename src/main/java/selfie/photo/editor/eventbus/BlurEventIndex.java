package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Reset, apply and start go through addSubscriptions. Radius alone goes through the sticky
 * variant. Every call creates new instances.
 */
public class BlurEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        eventBus.b(new BlurResetEvent());
        eventBus.b(new BlurApplyEvent());
        eventBus.b(new BlurStartEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.b(new BlurRadiusEvent());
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
