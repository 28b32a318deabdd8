/*
 * Keeps the stack of open editing tools, with the EditorTool root always at the bottom, and
 * announces each change on the event bus. findOrCreate resolves a tool per class: it reuses an
 * instance from StateHolder's tool items or creates one reflectively, and caches it. openFragment
 * then replaces everything above the root, while pushFragment stacks the tool on top. Each stack
 * change posts a ComponentHolder for this router, followed by an open, close or reset event.
 * attach must run before any other method, since it creates the stack.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.eventbus.BlurEventIndex;
import selfie.photo.editor.eventbus.ComponentHolder;
import selfie.photo.editor.eventbus.SaveClickedEvent;
import selfie.photo.editor.eventbus.AcceptClickedEvent;
import selfie.photo.editor.eventbus.CancelClickedEvent;
import selfie.photo.editor.eventbus.CloseClickedEvent;
import selfie.photo.editor.eventbus.ToolCloseEvent;
import selfie.photo.editor.eventbus.ToolOpenEvent;
import selfie.photo.editor.eventbus.ToolResetEvent;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentTag;
import selfie.photo.editor.ext.internal.cmp.state.State;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.EditorTool;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.exception.ErrorReporter;

public class FragmentRouter extends State {
    /**
     * The bottom entry is always rootFragment; the list is null until attach.
     */
    private ArrayList<HistoryTool> fragments;
    private final EditorTool rootFragment = new EditorTool();
    /**
     * One instance per tool class, reused every time that class is opened or pushed.
     */
    private Map<Class<? extends HistoryTool>, HistoryTool> fragmentCache = new ConcurrentHashMap<>();

    public FragmentRouter() {
    }

    @Override
    protected void attach(StateHandler stateHandler) {
        super.attach(stateHandler);
        ArrayList<HistoryTool> arrayList = new ArrayList<>();
        this.fragments = arrayList;
        arrayList.add(this.rootFragment);
        getEventBus().post(new ToolOpenEvent());
        getEventBus().post(new ComponentHolder(this));
    }

    public void pop(boolean closeAll) {
        // The root is never popped; with only the root on the stack this does nothing and posts
        // nothing.
        if (this.fragments.size() > 1) {
            HistoryTool currentFragment = currentFragment();
            this.fragments.remove(this.fragments.size() - 1);
            // The top tool is taken off the stack before its view is destroyed. With closeAll it
            // is also reset, and a ToolResetEvent is posted in place of ToolCloseEvent.
            currentFragment.destroyView(closeAll);
            if (closeAll) {
                currentFragment.reset();
            }
            getEventBus().post(new ComponentHolder(this));
            if (closeAll) {
                getEventBus().post(new ToolResetEvent());
            } else {
                getEventBus().post(new ToolCloseEvent());
            }
        }
    }

    public void openFragment(Class<? extends HistoryTool> cls) {
        HistoryTool tool = findOrCreate(cls);
        if (tool != null) {
            openTool(tool);
        } else {
            // A null tool class, or one that could not be created, closes every tool above the
            // root.
            resetFragments();
        }
    }

    public void pushFragment(Class<? extends HistoryTool> cls) {
        HistoryTool tool = findOrCreate(cls);
        if (tool != null) {
            pushTool(tool);
        } else {
            resetFragments();
        }
    }

    public HistoryTool currentFragment() {
        ArrayList<HistoryTool> arrayList = this.fragments;
        // Never empty after attach, because the root stays at index 0.
        return arrayList.get(arrayList.size() - 1);
    }

    public ArrayList<HistoryTool> fragmentStack() {
        // Returns the live list, not a copy; openTool and resetFragments replace it with a new
        // list, so a reference held from before goes stale.
        return this.fragments;
    }

    public void sendMenuEvent() {
        getEventBus().post(new AcceptClickedEvent());
    }

    public void sendPreviewEvent() {
        getEventBus().post(new CancelClickedEvent());
    }

    public void sendSaveEvent() {
        getEventBus().post(new CloseClickedEvent());
    }

    public void sendHideEvent() {
        getEventBus().post(new SaveClickedEvent());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMassageEvent(BlurEventIndex.BlurApplyEvent blurApplyEvent) {
        // Opens the selected layer's tool; with no selected layer null is passed, which resets the
        // stack to the root.
        openFromRequest(getState(LayerStack.class));
    }

    public void resetFragments() {
        // With only the root open, nothing is destroyed or posted.
        if (this.fragments.size() > 1) {
            ArrayList<HistoryTool> arrayList = new ArrayList<>();
            arrayList.add(this.rootFragment);
            // stays true only if no tool above the root was closed
            boolean noneClosed = true;
            // This branch needs at least one tool above the root, so the loop always runs and
            // ToolCloseEvent is the event posted below.
            for (int i = 1; i < this.fragments.size(); i++) {
                this.fragments.get(i).destroyView(false);
                noneClosed = false;
            }
            this.fragments = arrayList;
            getEventBus().post(new ComponentHolder(this));
            if (noneClosed) {
                getEventBus().post(new ToolOpenEvent());
            } else {
                getEventBus().post(new ToolCloseEvent());
            }
        }
    }

    protected void openFromRequest(LayerStack layerStack) {
        LayerStack.Layer layer = layerStack.getSelectedLayer();
        openFragment(layer != null ? layer.getToolClass() : null);
    }

    public void openTool(HistoryTool historyTool) {
        HistoryTool currentFragment = currentFragment();
        // Reopening the tool already on top only calls notifyHidden on it and leaves the stack as
        // it is.
        if (!currentFragment.equals(historyTool)) {
            ArrayList<HistoryTool> arrayList = new ArrayList<>();
            arrayList.add(this.rootFragment);
            arrayList.add(historyTool);
            // stays true only if no tool above the root was closed
            boolean noneClosed = true;
            // Every tool above the root is destroyed, even the target if it sat lower down: from
            // [root, A, B], opening A destroys A and B, then the stack becomes [root, A]. From
            // [root] alone the loop is skipped and ToolOpenEvent is posted.
            for (int i = 1; i < this.fragments.size(); i++) {
                this.fragments.get(i).destroyView(false);
                noneClosed = false;
            }
            this.fragments = arrayList;
            getEventBus().post(new ComponentHolder(this));
            if (noneClosed) {
                getEventBus().post(new ToolOpenEvent());
            } else {
                getEventBus().post(new ToolCloseEvent());
            }
        } else {
            currentFragment.notifyHidden();
        }
    }

    protected HistoryTool findOrCreate(Class<? extends HistoryTool> cls) {
        // ConcurrentHashMap throws on null keys, so a null class is answered here.
        if (cls == null) {
            return null;
        }
        if (!this.fragmentCache.containsKey(cls)) {
            boolean found = false;
            Iterator<? extends ComponentTag> it = getState(StateHolder.class).toolItems().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ComponentTag tag = it.next();
                // Matches the exact class only, not subclasses.
                if ((tag instanceof HistoryTool) && tag.getClass() == cls) {
                    this.fragmentCache.put(cls, (HistoryTool) tag);
                    found = true;
                    break;
                }
            }
            if (!found) {
                try {
                    // Needs a public no-argument constructor. If creation fails, the error is
                    // reported, nothing is cached and null is returned, so the next call tries
                    // again.
                    this.fragmentCache.put(cls, (HistoryTool) cls.newInstance());
                } catch (Exception e) {
                    ErrorReporter.describe(e);
                }
            }
        }
        return this.fragmentCache.get(cls);
    }

    public void pushTool(HistoryTool historyTool) {
        HistoryTool currentFragment = currentFragment();
        // Pushing the tool already on top only calls notifyHidden. A tool lower in the stack is
        // added again, so it can appear twice.
        if (!historyTool.equals(currentFragment)) {
            this.fragments.add(historyTool);
            getEventBus().post(new ComponentHolder(this));
            getEventBus().post(new ToolOpenEvent());
            return;
        }
        currentFragment.notifyHidden();
    }
}
