/*
 * Implemented by the event index classes, each posting its own event instances to the bus passed
 * in.
 */
package selfie.photo.editor.eventbus;

import org.greenrobot.eventbus.EventBus;

public interface SubscriberIndex {

    void addSubscriptions(EventBus eventBus);

    void addStickySubscriptions(EventBus eventBus);
}
