/*
 * Posts a new crop apply event to the given bus, and a crop ratio event through the sticky method.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class CropEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        eventBus.post(new CropApplyEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new CropRatioEvent());
    }

    public static class CropApplyEvent {
    }

    public static class CropRatioEvent {
    }
}
