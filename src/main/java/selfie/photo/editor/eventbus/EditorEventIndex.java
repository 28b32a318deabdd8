/*
 * Groups four empty editor event types and posts fresh instances of them to whichever EventBus the
 * caller passes. Nothing is kept between calls, so each call posts new objects.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Open, close and export go through addSubscriptions. Save alone goes through the sticky variant.
 */
public class EditorEventIndex implements SubscriberIndex {

    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Open is posted before close, and close before export.
        eventBus.post(new EditorOpenEvent());
        eventBus.post(new EditorCloseEvent());
        eventBus.post(new EditorExportEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new EditorSaveEvent());
    }

    public static class EditorOpenEvent {
    }

    public static class EditorCloseEvent {
    }

    public static class EditorExportEvent {
    }

    public static class EditorSaveEvent {
    }
}
