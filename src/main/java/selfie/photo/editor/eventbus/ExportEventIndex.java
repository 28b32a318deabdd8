/*
 * Groups seven empty export event types. addSubscriptions posts six of them in a fixed sequence to
 * the given bus, and the sticky method posts only the size event. Each call creates new instances
 * and keeps no state.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public class ExportEventIndex implements SubscriberIndex {
    @Override
    public void addSubscriptions(EventBus eventBus) {
        // Posting order is begin, start, save, format, compress, then share.
        eventBus.post(new ExportBeginEvent());
        eventBus.post(new ExportStartEvent());
        eventBus.post(new ExportSaveEvent());
        eventBus.post(new ExportFormatEvent());
        eventBus.post(new ExportCompressEvent());
        eventBus.post(new ExportShareEvent());
    }

    @Override public void addStickySubscriptions(EventBus eventBus) {
        eventBus.post(new ExportSizeEvent());
    }

    public static class ExportBeginEvent {
    }

    public static class ExportStartEvent {
    }

    public static class ExportSaveEvent {
    }

    public static class ExportFormatEvent {
    }

    public static class ExportCompressEvent {
    }

    public static class ExportSizeEvent {
    }

    public static class ExportShareEvent {
    }
}
