/*
 * Keeps undo/redo history for several independent stacks keyed by int; each stack is a Step made
 * of StateSets that map a PersistentState class to a snapshot. Logical index 0 of a stack is not
 * stored in it. It is the defaultStep for key 0 or below, and otherwise the current entry of the
 * stack one key lower, so stacks chain onto each other. positions records each key's current
 * index, and currentIndex clamps it into range. push records a new entry only when a snapshot
 * differs from the current one; next, previous and goToFirst move the index and apply stored
 * snapshots back to their states.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import selfie.photo.editor.eventbus.HistoryChangedEvent;
import selfie.photo.editor.eventbus.HistoryRedoEvent;
import selfie.photo.editor.eventbus.HistoryUndoEvent;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.State;

public class StepNavigator extends State {
    /**
     * Current logical index per key; missing keys read as 0, and values beyond the end are clamped
     * by currentIndex.
     */
    private SparseIntArray positions = new SparseIntArray();
    private StackArray steps = new StackArray();
    /**
     * Base entry for stacks with key 0 or below; only setListener fills it.
     */
    private StateSet defaultStep = new StateSet();

    public StepNavigator() {
    }

    @SafeVarargs
    public final void addIfAbsent(int key, Class<? extends PersistentState>... types) {
        this.steps.get(key).addMissing(types);
        getEventBus().post(new HistoryChangedEvent());
    }

    public boolean hasNext(int key) {
        // Example: stored entries [a, b] give a logical size of 3; at index 1, 2 - 1 = 1 > 0, so a
        // next entry exists.
        return ((this.steps.get(key).size() - 1) - currentIndex(key)) > 0;
    }

    public boolean hasPrevious(int key) {
        return currentIndex(key) > 0;
    }

    public void next(int key) {
        // The next entry is read before the index moves. At the end it is null: the index is still
        // raised but clamped back by currentIndex, and no event is posted.
        StateSet stepAt = nextStep(key);
        this.positions.append(key, currentIndex(key) + 1);
        if (stepAt != null) {
            stepAt.applyAll();
            getEventBus().post(new HistoryRedoEvent());
        }
    }

    public void reset(int key) {
        // Empties the stored entries; the saved position is left as it is, but currentIndex clamps
        // it to 0.
        this.steps.get(key).clear();
    }

    public void goToFirst(int key) {
        // Index 0 is the inherited base, so this applies the base snapshots, not the first pushed
        // entry.
        StateSet stateSet = this.steps.get(key).get(0);
        this.positions.append(key, 0);
        if (stateSet != null) {
            stateSet.applyAll();
            getEventBus().post(new HistoryUndoEvent());
        }
    }

    public void previous(int key) {
        // Read before the index is lowered, so the set applied is the one at the old index. At
        // index 0 the stored value becomes -1, which reads back as 0.
        StateSet currentStep = currentStep(key);
        this.positions.append(key, currentIndex(key) - 1);
        if (currentStep != null) {
            currentStep.applyAll();
            getEventBus().post(new HistoryUndoEvent());
        }
    }

    public void setListener(Class<? extends PersistentState> cls, PersistentState.StateSnapshot stateSnapshot) {
        this.defaultStep.addListener(cls, stateSnapshot);
    }

    @SafeVarargs
    public final void putAll(int key, Class<? extends PersistentState>... types) {
        this.steps.get(key).assign(types);
        getEventBus().post(new HistoryChangedEvent());
    }

    @SafeVarargs
    public final void push(int key, Class<? extends PersistentState>... types) {
        // Returns -1 when nothing changed, otherwise the new logical size. From an empty stack
        // (size 1) the first push returns 2, and 2 reads back through currentIndex as 1, the new
        // entry.
        int stackPosition = this.steps.get(key).pushChanges(types);
        if (stackPosition >= 0) {
            this.positions.append(key, stackPosition);
            getEventBus().post(new HistoryChangedEvent());
        }
        // Runs even when push recorded nothing.
        getState(EditorImageState.class).setFinalSaved(false);
    }

    protected StateSet currentStep(int key) {
        return stepAt(key, -1);
    }

    public int currentIndex(int key) {
        // Clamps the stored value into 0..size-1, so out-of-range values left by next, previous or
        // push are harmless.
        return Math.min(Math.max(this.positions.get(key, 0), 0), this.steps.get(key).size() - 1);
    }

    protected StateSet stepAt(int key, int offset) {
        return this.steps.get(key).get(currentIndex(key) + offset);
    }

    protected StateSet nextStep(int key) {
        return stepAt(key, 1);
    }

    private class StackArray extends SparseArray<Step> {
        @Override
        public Step get(int key) {
            // Creates and stores an empty Step on first access, so get never returns null.
            Step step = super.get(key);
            if (step == null) {
                step = new Step(key);
                put(key, step);
            }
            return step;
        }
    }

    public class StateSet {
        private HashMap<Class<? extends PersistentState>, PersistentState.StateSnapshot> listeners = new HashMap<>();

        public void addListener(Class<? extends PersistentState> cls, PersistentState.StateSnapshot stateSnapshot) {
            this.listeners.put(cls, stateSnapshot);
        }

        protected void applyAll() {
            // HashMap order, so states are restored in no fixed order; each state receives its
            // snapshot through setStickerAsset.
            for (Map.Entry<Class<? extends PersistentState>, PersistentState.StateSnapshot> entry : this.listeners.entrySet()) {
                StepNavigator.this.getState(entry.getKey()).setStickerAsset(entry.getValue());
            }
        }

        protected boolean conflictsWith(StateSet stateSet) {
            // True when the given set has a class this set lacks, or a snapshot that differsFrom
            // this set's one; an empty given set never conflicts.
            for (Map.Entry<Class<? extends PersistentState>, PersistentState.StateSnapshot> entry : stateSet.listeners.entrySet()) {
                PersistentState.StateSnapshot stateSnapshot = this.listeners.get(entry.getKey());
                if (stateSnapshot == null || stateSnapshot.differsFrom(entry.getValue())) {
                    return true;
                }
            }
            return false;
        }

        protected boolean hasListener(Class<? extends PersistentState> cls) {
            return this.listeners.containsKey(cls);
        }
    }

    protected class Step extends ArrayList<StateSet> {
        private final int position;

        public Step(int position) {
            this.position = position;
        }

        @SafeVarargs
        public final int pushChanges(Class<? extends PersistentState>... types) {
            StateSet stateSet = new StateSet();
            for (Class<? extends PersistentState> cls : types) {
                stateSet.addListener(cls, getState(cls).createSnapshot());
            }
            // Unchanged snapshots, or no types at all, record nothing.
            if (!current().conflictsWith(stateSet)) {
                return -1;
            }
            // Entries after the current index are dropped first, discarding any redo branch before
            // the new entry is appended.
            trimTo(StepNavigator.this.currentIndex(this.position));
            add(stateSet);
            return size();
        }

        @SafeVarargs
        public final void assign(Class<? extends PersistentState>... types) {
            // At index 0, current() is the shared base entry, either defaultStep or the lower
            // key's current entry, so these writes land there.
            StateSet current = current();
            for (Class<? extends PersistentState> cls : types) {
                current.addListener(cls, getState(cls).createSnapshot());
            }
        }

        @SafeVarargs
        public final void addMissing(Class<? extends PersistentState>... types) {
            StateSet current = current();
            for (Class<? extends PersistentState> cls : types) {
                // Classes already present keep their older snapshot; the same shared-base case as
                // in assign applies.
                if (!current.hasListener(cls)) {
                    current.addListener(cls, getState(cls).createSnapshot());
                }
            }
        }

        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            // Shifts logical indices down by one to stored indices, since index 0 is not stored.
            super.removeRange(fromIndex - 1, toIndex - 1);
        }

        // Index 0 is the inherited base step, so the logical size is one larger.
        @Override
        public int size() {
            return super.size() + 1;
        }

        // Index 0 resolves to the previous stack's current step, or the default step for the first stack.
        @Override
        public StateSet get(int index) {
            int backingIndex = index - 1;
            if (backingIndex >= 0) {
                // Indices past the stored entries return null, which next uses to skip applying.
                if (backingIndex < super.size()) {
                    return super.get(backingIndex);
                }
                return null;
            } else if (this.position <= 0) {
                return StepNavigator.this.defaultStep;
            } else {
                // The stack one key lower; StackArray creates it if it is absent, so the chain
                // ends at defaultStep once the key reaches 0.
                return StepNavigator.this.steps.get(this.position - 1).current();
            }
        }

        public StateSet current() {
            return get(StepNavigator.this.currentIndex(this.position));
        }

        public void trimTo(int lastIndex) {
            int size = size();
            // Keeps logical indices 0..lastIndex. Example: with backing [a,b,c] (logical size 4)
            // and lastIndex = 1, b and c are removed.
            if (size > 0 && size >= lastIndex + 1) {
                removeRange(lastIndex + 1, size());
            }
        }
    }
}
