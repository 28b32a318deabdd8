/*
 * Captures and restores the fields of a state object that carry the StateField annotation, to
 * support undo and redo. The constructor scans the runtime class's declared fields once into
 * annotatedFields. StateSnapshot copies each field's value by the field's strategy and keys it by
 * field name. takeSnapshot gives StepNavigator a first baseline after the state is bound.
 * setStickerAsset later applies a snapshot back and re-adds event subscriptions when something
 * changed. differsFrom and valuesDiffer compare snapshots structurally, recursing into lists,
 * maps, sets and nested states.
 */
package selfie.photo.editor.ext.internal.cmp.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.json.JSONObject;

import selfie.photo.editor.eventbus.SubscriberIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.FieldEnum;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.effect.StepNavigator;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.geometry2.RelativeRect;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public abstract class PersistentState extends State implements Cloneable, Parcelable {
    /**
     * Annotated fields of the runtime class mapped to their annotation, filled by the constructor
     * and read by every snapshot and by applyTo; inherited fields are not included because only
     * getDeclaredFields of getClass() is scanned.
     */
    Map<Field, StateField> annotatedFields;
    public FramebufferTexture primaryProperty;
    public FramebufferTexture secondaryProperty;
    public FramebufferTexture tertiaryProperty;
    public FramebufferTexture quaternaryProperty;

    /**
     * Its new instance supplies the event subscriptions; it is also the only value this class
     * writes to a parcel.
     */
    private Class<? extends SubscriberIndex> subscriberIndexClass;
    /**
     * Baseline captured by takeSnapshot; null until then.
     */
    private StateSnapshot lastSnapshot;
    /**
     * Built lazily by getSilentEventBus and separate from the handler's bus returned by
     * getEventBus.
     */
    private EventBus eventBus2;
    /**
     * While true, setStickerAsset ignores every snapshot, before any other check.
     */
    private boolean suspended;
    /**
     * When false, takeSnapshot records nothing and setStickerAsset throws.
     */
    private boolean undoRedoEnabled;

    public abstract JSONObject toJson();

    /**
     * Fields are scanned here, so annotatedFields is complete before any snapshot can be taken;
     * cls may be null, in which case registerEventListeners adds nothing.
     */
    public PersistentState(Class<? extends SubscriberIndex> cls) {
        this.subscriberIndexClass = cls;
        this.annotatedFields = new ConcurrentHashMap<>();
        this.lastSnapshot = null;
        this.suspended = false;
        this.undoRedoEnabled = true;
        collectAnnotatedFields();
    }

    /**
     * Creates the index through its no-argument constructor and adds its normal and sticky
     * subscriptions to getEventBus(); getEventBus throws if no handler is bound, and that error is
     * reported by the catch along with any instantiation failure instead of propagating.
     */
    private void registerEventListeners() {
        if (this.subscriberIndexClass != null) {
            try {
                SubscriberIndex subscriberIndex = this.subscriberIndexClass.newInstance();
                subscriberIndex.addSubscriptions(getEventBus());
                subscriberIndex.addStickySubscriptions(getEventBus());
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }
        }
    }

    /**
     * setAccessible lets snapshots read and write private fields; a failure on one field is
     * reported and the scan moves on to the next.
     */
    private void collectAnnotatedFields() {
        for (Field field : getClass().getDeclaredFields()) {
            try {
                StateField stateField = null;
                boolean annotated = false;
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    if (annotation.annotationType() == StateField.class) {
                        stateField = (StateField) annotation;
                        annotated = true;
                    }
                }
                if (annotated) {
                    field.setAccessible(true);
                    this.annotatedFields.put(field, stateField);
                }
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }
        }
    }

    /**
     * Applies an undo or redo snapshot to this state. The order of checks matters: a suspended
     * state returns silently even when undo/redo is off, a null snapshot is only logged, and
     * listeners are re-added only when applyTo reports that at least one field was rewritten.
     */
    public void setStickerAsset(StateSnapshot stateSnapshot) {
        if (this.suspended) {
            return;
        }
        if (!this.undoRedoEnabled) {
            throw new RuntimeException("Not supported redo undo");
        } else if (stateSnapshot == null) {
            DebugLog.logDebugWithTag("States", "undo without a persistState are ignored.");
        } else if (stateSnapshot.applyTo(this)) {
            registerEventListeners();
        }
    }

    /**
     * Delegates to State.getState, which throws unless a handler is bound.
     */
    public <StateClass extends PersistentState> StateClass findState(Class<StateClass> cls) {
        return super.getState(cls);
    }

    public StateSnapshot createSnapshot() {
        return new StateSnapshot(this);
    }

    /**
     * The bus neither logs nor posts a NoSubscriberEvent when an event has no subscriber, and does
     * not log exceptions thrown by subscribers.
     */
    public EventBus getSilentEventBus() {
        if (this.eventBus2 == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logNoSubscriberMessages(false);
            builder.sendNoSubscriberEvent(false);
            builder.logSubscriberExceptions(false);
            this.eventBus2 = builder.build();
        }
        return this.eventBus2;
    }

    /**
     * Records the baseline once, while initialized is false and undo/redo is on, and hands it to
     * StepNavigator keyed by this class.
     */
    public void takeSnapshot() {
        if (!this.initialized && this.undoRedoEnabled) {
            // Set before the snapshot is taken, so later calls, such as registerState calling
            // again, record nothing.
            this.initialized = true;
            this.lastSnapshot = new StateSnapshot(this);
            // getState throws unless attach or setHandler ran first, so this call depends on the
            // state being bound.
            getState(StepNavigator.class).setListener(getClass(), this.lastSnapshot);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field values are not written; the receiving side gets a freshly constructed state with
        // only this class restored.
        parcel.writeSerializable(this.subscriberIndexClass);
    }

    protected PersistentState(Parcel parcel) {
        // Runs the normal constructor, which rescans the annotated fields.
        this((Class) parcel.readSerializable());
    }

    /**
     * Marks a field for snapshots. isNonHasChangesMarker stores and restores the field but leaves
     * it out of differsFrom; isOnlyHasChangesMarker keeps it in comparisons but applyTo never
     * writes it back; strategy picks how the value is copied.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface StateField {
        boolean isNonHasChangesMarker() default false;

        boolean isOnlyHasChangesMarker() default false;

        FieldEnum strategy() default FieldEnum.FIELD_INV_PROCESSOR;
    }

    /**
     * Maps field name to captured value. ConcurrentHashMap rejects null values, so a field that
     * was null is simply absent, and get returns null for it.
     */
    public static class StateSnapshot extends ConcurrentHashMap<String, Object> {
        /**
         * Names of fields marked isNonHasChangesMarker; differsFrom skips these keys.
         */
        private HashSet<String> changedKeys = new HashSet<>();

        /**
         * Pairs a layer with a snapshot of its own settings, so a list field can restore both
         * which layers it holds and each layer's state.
         */
        private static final class ListHistoryItem {
            private final Layer item;
            private final StateSnapshot snapshot;

            /**
             * Picture layers and layers that are not PersistentState get a null snapshot, so only
             * their place in the list is recorded.
             */
            public ListHistoryItem(Layer settingsListItem) {
                StateSnapshot stateSnapshot = null;
                this.item = settingsListItem;
                if ((settingsListItem instanceof PersistentState) && !settingsListItem.isPictureLayer()) {
                    stateSnapshot = ((PersistentState) settingsListItem).createSnapshot();
                }
                this.snapshot = stateSnapshot;
            }

            @Override
            public boolean equals(Object obj) {
                // Items match when their layers share a class and their snapshots are both null or
                // do not differ.
                if (this == obj) {
                    return true;
                }
                if (obj != null) {
                    Class cls = obj.getClass();
                    if (ListHistoryItem.class == cls && !(obj instanceof Layer)) {
                        ListHistoryItem listHistoryItem = (ListHistoryItem) (!(obj instanceof ListHistoryItem) ? new ListHistoryItem((Layer) obj) : obj);
                        if (this.item.getClass() == listHistoryItem.item.getClass()) {
                            StateSnapshot stateSnapshot = this.snapshot;
                            StateSnapshot otherSnapshot = listHistoryItem.snapshot;
                            if (stateSnapshot == null ? otherSnapshot == null : !stateSnapshot.differsFrom(otherSnapshot)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                return false;
            }

            @Override
            public int hashCode() {
                // Combines the layer's hash with the snapshot map's hash, or with 0 when there is
                // no snapshot.
                int hashCode = this.item.hashCode() * 31;
                StateSnapshot stateSnapshot = this.snapshot;
                return hashCode + (stateSnapshot != null ? stateSnapshot.hashCode() : 0);
            }

            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("SettingsListHistoryItem{layerSettings=");
                sb.append(this.item.getClass());
                sb.append(", saveState=");
                sb.append(this.snapshot);
                sb.append('}');
                return sb.toString();
            }

            /**
             * Pushes the stored settings back into the layer before applyTo adds the layer back to
             * the live list.
             */
            public void applySnapshot() {
                Layer layer = this.item;
                if ((layer instanceof PersistentState) && this.snapshot != null) {
                    ((PersistentState) layer).setStickerAsset(this.snapshot);
                }
            }
        }

        /**
         * Reads each annotated field and stores a copy chosen by its strategy. The default
         * strategy stores the reference itself, so later changes to a mutable object also show in
         * the snapshot. A value that is still null after conversion is not stored.
         */
        StateSnapshot(PersistentState persistentState) {
            for (Map.Entry<Field, StateField> entry : persistentState.annotatedFields.entrySet()) {
                Field field = entry.getKey();
                StateField stateField = entry.getValue();
                try {
                    Object value = field.get(persistentState);
                    FieldEnum strategy = stateField.strategy();
                    switch (strategy) {
                        case LIST_INV_PROCESSOR:
                            value = copyList(value);
                            break;
                        case CLONE_INV_PROCESSOR:
                            value = cloneValue(value);
                            break;
                        case INTERF_INV_PROCESSOR:
                            // The holder's inner value is stored, not the holder, and applyTo
                            // writes it back through setValue.
                            value = ((ValueHolder) value).getValue();
                            break;
                        default:
                    }
                    if (field.getName() != null && value != null) {
                        if (stateField.isNonHasChangesMarker()) {
                            // These keys are stored as usual but excluded from differsFrom.
                            this.changedKeys.add(field.getName());
                        }
                        put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    ErrorReporter.describe(e);
                }
            }
        }

        // Deep-copies a value by writing it to a parcel and reading it back.
        private static Object cloneValue(Object value) {
            // A value Parcel.writeValue cannot handle makes it throw; the error is reported and
            // rethrown unchecked, so it escapes the snapshot constructor or applyTo, whose catches
            // only take IllegalAccessException.
            if (value == null) {
                return null;
            }
            try {
                Parcel parcel = Parcel.obtain();
                parcel.writeValue(value);
                parcel.setDataPosition(0);
                // The value's own class loader lets readValue find application Parcelable classes.
                Object copy = parcel.readValue(value.getClass().getClassLoader());
                parcel.recycle();
                return copy;
            } catch (Exception e) {
                ErrorReporter.describe(e);
                throw new RuntimeException(e);
            }
        }

        /**
         * Replaces each element with a ListHistoryItem; the elements must be Layer instances, and
         * a value that is not a List throws.
         */
        private static Object copyList(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof List) {
                List list = (List) value;
                ArrayList arrayList = new ArrayList(list.size());
                for (Layer layer : (List<Layer>) list) {
                    arrayList.add(new ListHistoryItem(layer));
                }
                return arrayList;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("SET_LIST_RVRT Strategy for type ");
            sb.append(value.getClass());
            sb.append(" is not possible");
            throw new RuntimeException(sb.toString());
        }

        /**
         * Writes stored values back into fields whose live value differs and returns true if any
         * field differed. For ValueHolder fields the holder's inner value is compared.
         */
        public boolean applyTo(PersistentState persistentState) {
            boolean changed = false;
            for (Map.Entry<Field, StateField> entry : persistentState.annotatedFields.entrySet()) {
                Field field = entry.getKey();
                StateField stateField = entry.getValue();
                if (!stateField.isOnlyHasChangesMarker()) {
                    try {
                        // A field that was null when captured has no entry, so stored is null;
                        // valuesDiffer treats that as different from any non-null live value.
                        Object stored = get(field.getName());
                        Object live = field.get(persistentState);

                        if (valuesDiffer(stateField.strategy() == FieldEnum.INTERF_INV_PROCESSOR ? ((ValueHolder) live).getValue() : live, stored, field.getName())) {
                            changed = true;
                            if (stateField.strategy() == FieldEnum.CLONE_INV_PROCESSOR) {
                                field.set(persistentState, cloneValue(stored));
                            } else if (stateField.strategy() == FieldEnum.INTERF_INV_PROCESSOR) {
                                ((ValueHolder) live).setValue(stored);
                            } else if (stateField.strategy() == FieldEnum.LIST_INV_PROCESSOR) {
                                List liveList;
                                // With no stored list or a null live list the field is skipped,
                                // but changed has already been set to true.
                                if (!(stored instanceof List) || (liveList = (List) field.get(persistentState)) == null) {
                                    continue;
                                }
                                // The live list is refilled in place rather than replaced, so
                                // other references to it see the restored layers in their stored
                                // order; entries that are not ListHistoryItem are dropped.
                                liveList.clear();
                                for (Object next : (List) stored) {
                                    if (next instanceof ListHistoryItem) {
                                        ListHistoryItem listHistoryItem = (ListHistoryItem) next;
                                        listHistoryItem.applySnapshot();
                                        liveList.add(listHistoryItem.item);
                                    }
                                }
                            } else if (!field.getType().isPrimitive() || stored != null) {
                                field.set(persistentState, stored);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        ErrorReporter.describe(e);
                    }
                }
            }
            return changed;
        }

        /**
         * Only this snapshot's keys are walked. Key sets that differ but have equal sizes still
         * count as different, because the other map returns null for a missing key. Keys in this
         * snapshot's changedKeys are never compared.
         */
        public boolean differsFrom(StateSnapshot stateSnapshot) {
            if (entrySet().size() != stateSnapshot.entrySet().size()) {
                return true;
            }
            for (Map.Entry<String, Object> entry : entrySet()) {
                String key = entry.getKey();
                if (!this.changedKeys.contains(key) && valuesDiffer(entry.getValue(), stateSnapshot.get(key), entry.getKey())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Exactly one null side returns true at the end, while two nulls reach the last branch and
         * compare equal. Lists compare element by element in order, maps by this map's keys, and
         * sets by membership.
         */
        private boolean valuesDiffer(Object value, Object other, String key) {
            if ((value != null && other != null) || value == other) {
                if ((value instanceof List) && (other instanceof List)) {
                    List list = (List) value;
                    List otherList = (List) other;
                    if (list.size() != otherList.size()) {
                        return true;
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (valuesDiffer(list.get(i), otherList.get(i), key)) {
                            return true;
                        }
                    }
                    return false;
                } else if ((value instanceof Map) && (other instanceof Map)) {
                    Map map = (Map) value;
                    Map otherMap = (Map) other;
                    if (map.size() != otherMap.size()) {
                        return true;
                    }
                    for (Object mapKey : map.keySet()) {
                        if (valuesDiffer(map.get(mapKey), otherMap.get(mapKey), key)) {
                            return true;
                        }
                    }
                    return false;
                } else if ((value instanceof Set) && (other instanceof Set)) {
                    Set set = (Set) value;
                    Set otherSet = (Set) other;
                    if (set.size() != otherSet.size()) {
                        return true;
                    }
                    for (Object element : set) {
                        if (!otherSet.contains(element)) {
                            return true;
                        }
                    }
                    return false;
                } else if ((value instanceof PersistentState) && (other instanceof PersistentState)) {
                    PersistentState persistentState = (PersistentState) value;
                    PersistentState otherState = (PersistentState) other;
                    // States of different classes always differ; states of the same class are
                    // compared through fresh snapshots of both.
                    return !(value.getClass() == other.getClass() && !new StateSnapshot(persistentState).differsFrom(new StateSnapshot(otherState)));
                } else if ((value instanceof Layer) && (other instanceof Layer) && value.getClass() == other.getClass()) {
                    // Two layers of the same class count as equal here, which leaves their
                    // settings to the ListHistoryItem snapshots.
                    return false;
                } else {
                    if (value == other) {
                        return false;
                    }
                    if (value.equals(other)) {
                        return false;
                    }
                    // Rectangles that are not equal still match when approxEquals accepts them.
                    if ((value instanceof RelativeRect) && (other instanceof RelativeRect) && ((RelativeRect) value).approxEquals(other)) {
                        return false;
                    }
                    return true;
                }
            }
            return true;
        }
    }
}
