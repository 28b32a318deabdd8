/*
 * Posts a new sticker add event to the given bus, and a sticker place event through the sticky
 * method.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class StickerEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        eventBus.post(new StickerAddEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new StickerPlaceEvent());
    }

    public static class StickerAddEvent {
    }

    public static class StickerPlaceEvent {
    }
}
