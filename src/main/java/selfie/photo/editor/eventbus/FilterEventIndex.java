/*
 * Groups five empty filter event types. addSubscriptions posts open, load, reset and apply to the
 * given bus, and the sticky method posts only the preview event. Every call creates new instances.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class FilterEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Posting order is open, load, reset, then apply.
        eventBus.post(new FilterOpenEvent());
        eventBus.post(new FilterLoadEvent());
        eventBus.post(new FilterResetEvent());
        eventBus.post(new FilterApplyEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new FilterPreviewEvent());
    }

    public static class FilterOpenEvent {
    }

    public static class FilterLoadEvent {
    }

    public static class FilterResetEvent {
    }

    public static class FilterApplyEvent {
    }

    public static class FilterPreviewEvent {
    }
}
