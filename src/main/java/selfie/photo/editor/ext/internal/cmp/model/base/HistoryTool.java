/*
 * Base for editor tools that pair a lazily built ToolView with slots in a StepNavigator history
 * held by the StateHandler host. createView records the host, calls markDirty, creates the view
 * class reflectively on first use and returns the view's container, while destroyView dismisses an
 * attached view and drops it. Each history method looks up the navigator through the host and
 * skips its call when that lookup yields null. historyIndex and historyTypes come from overridable
 * defaults run by field initializers, so overrides execute before subclass fields are assigned and
 * must not read them.
 */
package selfie.photo.editor.ext.internal.cmp.model.base;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;

import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.effect.StateHolder;
import selfie.photo.editor.ext.internal.cmp.effect.StepNavigator;
import selfie.photo.editor.ext.internal.cmp.item.InputSourceItem;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentTag;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public abstract class HistoryTool extends InputSourceItem implements ComponentTag {

    /**
     * History slot for this tool. trimHistory and popHistory use the slot below it, so with the
     * default of 1 they target slot 0, while push, undo, redo, reset and markDirty target slot 1.
     */
    protected int historyIndex = defaultHistorySize();

    /**
     * State classes passed with each slot operation; the default is an empty array.
     */
    protected Class<? extends PersistentState>[] historyTypes = defaultHistoryTypes();

    protected final Class<? extends ToolView> viewClass;
    private ToolView toolView;
    /**
     * Set only by createView. Until then getHistoryComponent returns null, and getToolState must
     * not be called.
     */
    private StateHandler host;

    public HistoryTool(int id, int category, Class<? extends ToolView> viewClass) {
        super(id, category);
        this.viewClass = viewClass;
    }

    public HistoryTool(int id, IconicsDrawable category, Class<? extends ToolView> viewClass) {
        super(id, category);
        this.viewClass = viewClass;
    }

    /**
     * Runs from ToolView.postStartAnimation before the view becomes visible, and passes the lower
     * slot to addIfAbsent.
     */
    protected void trimHistory() {
        if (historyTypes == null)
            throw new RuntimeException("call History setup before init");

        StepNavigator historyManager = getHistoryComponent();
        if (historyManager != null) {

            historyManager.addIfAbsent(historyIndex - 1, historyTypes);
        }
    }

    public boolean isToolAttached() {
        return toolView != null && toolView.isAttached();
    }

    public boolean isToolFullyShown() {
        return toolView != null && toolView.isAttached() && toolView.isAnimating();
    }

    public void pushHistory() {
        StepNavigator historyManager = getHistoryComponent();
        if (historyManager != null && historyTypes != null) {

            historyManager.push(historyIndex, historyTypes);
        }
    }

    protected void popHistory() {
        StepNavigator historyManager = getHistoryComponent();
        if (historyManager != null) {
            historyManager.push(historyIndex - 1, historyTypes);
        }
    }

    public void undo() {
        StepNavigator historyManager = getHistoryComponent();
        if (historyManager != null && historyTypes != null) {
            historyManager.next(historyIndex);
        }
    }

    public void notifyHidden() {
        if (isToolFullyShown()) {
            toolView.onShown();
        }
    }

    public void reset() {
        discardHistoryFrom();
    }

    protected final void markDirty() {
        StepNavigator historyManager = getHistoryComponent();
        if (historyManager != null) {

            historyManager.reset(historyIndex);
        }
    }

    public void redo() {
        StepNavigator historyManager = getHistoryComponent();
        if (historyManager != null && historyTypes != null) {
            historyManager.putAll(historyIndex, historyTypes);
            historyManager.previous(historyIndex);
        }
    }

    protected void discardHistoryFrom() {
        StepNavigator historyManager = getHistoryComponent();
        if (historyManager != null) {
            historyManager.goToFirst(historyIndex);
        }
    }

    /**
     * The host must be stored before markDirty, because markDirty looks up the navigator through
     * it. The view class needs an accessible no-argument constructor; if creation fails, the error
     * is reported and null is returned. An existing view is reused on later calls.
     */
    public View createView(ViewGroup parent, StateHandler host) {
        this.host = host;
        markDirty();
        if (toolView == null) {
            try {
                toolView = viewClass.newInstance();
                toolView.setTool(this);
            } catch (Exception e) {
                toolView = null;
                ErrorReporter.describe(e);
            }
        }
        return toolView != null ? toolView.createView(parent) : null;
    }

    /**
     * Acts only on an attached view. Clearing the reference makes the next createView build a
     * fresh instance.
     */
    public void destroyView(boolean immediate) {
        if (isToolAttached()) {
            toolView.dismiss(immediate);
            toolView = null;
        }
    }

    /**
     * Any two tools of the same runtime class compare equal, whatever their ids or state.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass();
    }

    public ToolView getToolView() {
        return toolView;
    }

    public StateHolder getToolState() {
        return host.getState(StateHolder.class);
    }

    /**
     * Null until createView has supplied a host.
     */
    protected StepNavigator getHistoryComponent() {
        return host != null ? host.getState(StepNavigator.class) : null;
    }

    protected int defaultHistorySize() {
        return 1;
    }

    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[]{};
    }

    public boolean hasPreview() {
        return false;
    }

    public View getContainerView() {
        return toolView != null ? toolView.container : null;
    }

    public StateHandler getHost() {
        return host;
    }
}
