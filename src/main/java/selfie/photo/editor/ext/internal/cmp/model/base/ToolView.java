/*
 * Builds, shows and removes the on-screen panel of a HistoryTool. createView makes a
 * bottom-aligned ToolContainer once, moves it into the given parent and leaves it invisible. The
 * container inflates its layout in a posted task and then calls postStartAnimation. That method
 * prepares the view, trims the tool's history and sets animating, and one post later it starts the
 * entry animator, shows the view and registers with the host. dismiss unregisters, clears attached
 * and removes the container after the exit animation's duration, unless createView has attached it
 * again in the meantime. Subclasses supply the layout, the animators and detach handling.
 */
package selfie.photo.editor.ext.internal.cmp.model.base;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.eventbus.ToolStartedEvent;
import selfie.photo.editor.eventbus.ToolStoppedEvent;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public abstract class ToolView<ToolClass extends HistoryTool> {
    protected ViewGroup parent;
    protected ToolContainer container;
    public Animator animator;
    /**
     * Resolved from the parent's context on each createView; used to register and unregister this
     * view as a listener.
     */
    StateHandler host;
    ToolClass tool;
    /**
     * True from createView until dismiss. Both the delayed removal and the listener registration
     * check it.
     */
    private boolean attached = false;
    /**
     * Set when the show sequence runs and cleared by runHideAnimation; it decides whether an exit
     * animator is started.
     */
    boolean animating = false;
    private CanvasController sizeListener;

    public boolean isAttached() {
        return container != null && attached;
    }

    public boolean isAnimating() {
        return container != null && animating;
    }

    /**
     * Delivered on the main thread, and only while registered, which happens at the end of
     * postStartAnimation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMassageEvent(ToolStartedEvent event) {
        onToolStarted();
    }

    public org.greenrobot.eventbus.EventBus getEventBus() {
        return host.getEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMassageEvent(ToolStoppedEvent event) {
        onToolStopped();
    }

    protected final void setTool(ToolClass tool) {
        this.tool = tool;
    }

    public void setSizeProgress(int progress) {
        if (sizeListener != null)
            sizeListener.setMaxHeight(progress);
    }

    /**
     * The container must be detached from any earlier parent first, because Android throws if
     * addView receives a view that already has a parent.
     */
    public final View createView(final ViewGroup parent) {
        host = StateHandler.getStateHandler(parent.getContext());

        float density = parent.getResources().getDisplayMetrics().density;

        attached = true;
        this.parent = parent;
        if (container == null) {
            Context context = parent.getContext();

            int layoutRes = getLayoutRes();

            container = new ToolContainer(this, context, layoutRes);
            RelativeLayout.LayoutParams parentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            parentLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.setLayoutParams(parentLp);
        }

        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        parent.addView(container);
        // Stays invisible until the second posted step of postStartAnimation makes it visible.
        container.setVisibility(View.INVISIBLE);
        return container;
    }

    /**
     * Unregistering first stops tool events from reaching a view that is going away. The removal
     * delay is the value runHideAnimation returns.
     */
    public final void dismiss(boolean immediate) {
        if (host != null) {
            host.unregisterListener(this);
        }
        attached = false;
        if (parent != null) {
            // Remove the container once the hide animation has finished
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A createView call between dismiss and this task sets attached again, so the
                    // reused container is left in place.
                    if (!attached) {
                        if (parent != null) {
                            parent.removeView(container);
                        }
                        parent = null;
                        container = null;
                    }
                }
            }, runHideAnimation(container, immediate));
        }
    }

    /**
     * Pops the tool's history unless immediate, cancels any running animator, and starts the
     * animator from createShowAnimator only when the view was animating. The returned duration in
     * milliseconds becomes the removal delay and is 0 with no animator. When the view was not
     * animating, the cancelled previous animator is kept and its duration still counts.
     */
    protected int runHideAnimation(View root, boolean immediate) {
        if (!immediate) {
            tool.popHistory();
        }
        setSizeProgress(-1);
        Animator previousAnimator = animator;
        if (previousAnimator != null)
            previousAnimator.cancel();
        if (animating)
            try {
                animator = createShowAnimator(root);
                if (animator != null) {
                    animator.start();
                }
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }

        animating = false;

        return animator != null ? (int) animator.getDuration() : 0;
    }

    /**
     * Registration happens only if the view is still attached, so a dismiss that lands between the
     * two posts leaves the view unregistered.
     */
    protected final void postStartAnimation(final Context context, final View root) {
        root.post(new Runnable() {
            @Override
            public void run() {
                final View view = root;
                view.setVisibility(View.GONE);
                final ToolView self = ToolView.this;
                onBeforeShow(context, view, tool);
                tool.trimHistory();
                animating = true;
                onShown();
                // The inner post runs after the outer task has prepared the view. It cancels any
                // older animator, then starts the entry animator taken from createHideAnimator.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Animator animator = self.animator;
                        if (animator != null)
                            animator.cancel();
                        animator = createHideAnimator(view);
                        view.setVisibility(View.VISIBLE);
                        if (animator != null) {
                            animator.start();
                        }
                        self.animator = animator;
                        if (host != null && attached) {
                            host.registerListener(self);
                        }
                    }
                });
            }
        });
    }

    protected abstract Animator createShowAnimator(View root);

    protected void onBeforeShow(Context context, View view, ToolClass tool) {

    }

    protected abstract Animator createHideAnimator(View view);

    protected abstract int getLayoutRes();

    protected abstract void onViewDetached();

    public void onToolStopped() {

    }

    public void onToolStarted() {

    }

    public void onShown() {

    }

    @SuppressLint("ViewConstructor")
    public static class ToolContainer extends RelativeLayout implements AsyncLayoutInflater.OnInflateFinishedListener {
        private final ToolView owner;

        public ToolContainer(ToolView owner, final Context context, final int layoutRes) {
            super(context);
            this.owner = owner;
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View view = LayoutInflater.from(context).inflate(layoutRes, ToolContainer.this);
                    onInflateFinished(view, layoutRes, ToolContainer.this);
                }
            });
        }

        @Override
        public void onInflateFinished(View view, int layoutRes, ViewGroup parent) {
            owner.postStartAnimation(getContext(), this);
        }

        public HistoryTool getTool() {
            return owner.tool;
        }

        /**
         * Clearing the owner's references makes the next createView build a new container instead
         * of reusing a detached one.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            owner.onViewDetached();
            owner.container = null;
            owner.parent = null;
        }

    }

}
