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
    Map<Field, StateField> annotatedFields;
    public FramebufferTexture primaryProperty;
    public FramebufferTexture secondaryProperty;
    public FramebufferTexture tertiaryProperty;
    public FramebufferTexture quaternaryProperty;

    private Class<? extends SubscriberIndex> subscriberIndexClass;
    private StateSnapshot lastSnapshot;
    private EventBus eventBus2;
    private boolean suspended;
    private boolean undoRedoEnabled;

    public abstract JSONObject toJson();

    /**
     * Fields are collected once here, so the set of annotated fields stays fixed for this
     * instance.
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
     * Runs after a restore has changed fields. A fresh index comes from its no-arg constructor,
     * and failures are only reported.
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
     * Only fields declared directly on the runtime class are collected; inherited ones are not.
     * setAccessible lets snapshots read and write private fields.
     */
    private void collectAnnotatedFields() {
        for (Field field : getClass().getDeclaredFields()) {
            try {
                StateField stateField = null;
                boolean z = false;
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    if (annotation.annotationType() == StateField.class) {
                        stateField = (StateField) annotation;
                        z = true;
                    }
                }
                if (z) {
                    field.setAccessible(true);
                    this.annotatedFields.put(field, stateField);
                }
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }
        }
    }

    /**
     * Ignored while suspended. Throws when undo/redo is off, and logs and skips a null snapshot.
     * Listeners are re-registered only if some field actually changed.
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

    public <StateClass extends PersistentState> StateClass findState(Class<StateClass> cls) {
        return super.getState(cls);
    }

    public StateSnapshot createSnapshot() {
        return new StateSnapshot(this);
    }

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
            this.initialized = true;
            this.lastSnapshot = new StateSnapshot(this);
            getState(StepNavigator.class).setListener(getClass(), this.lastSnapshot);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(this.subscriberIndexClass);
    }

    /**
     * Annotated fields are collected again; their values are not read from the parcel.
     */
    protected PersistentState(Parcel parcel) {
        this((Class) parcel.readSerializable());
    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface StateField {
        // A marked key is still stored and restored, but differsFrom skips it when comparing
        // values.
        boolean isNonHasChangesMarker() default false;

        // A marked field counts in comparisons but is never written back by applyTo.
        boolean isOnlyHasChangesMarker() default false;

        FieldEnum strategy() default FieldEnum.FIELD_INV_PROCESSOR;
    }

    /**
     * Maps each field name to its captured value. A null value is left out, because
     * ConcurrentHashMap rejects nulls, so on restore that key reads back as null.
     */
    public static class StateSnapshot extends ConcurrentHashMap<String, Object> {
        private HashSet<String> changedKeys = new HashSet<>();

        /**
         * Pairs a list entry with a snapshot of its own state. Non-persistent layers and picture
         * layers carry none.
         */
        private static final class ListHistoryItem {
            private final Layer item;
            private final StateSnapshot snapshot;

            public ListHistoryItem(Layer settingsListItem) {
                StateSnapshot stateSnapshot = null;
                this.item = settingsListItem;
                if ((settingsListItem instanceof PersistentState) && !settingsListItem.isPictureLayer()) {
                    stateSnapshot = ((PersistentState) settingsListItem).createSnapshot();
                }
                this.snapshot = stateSnapshot;
            }

            /**
             * Equal to another ListHistoryItem whose layer has the same class and whose snapshot
             * is also null or doesn't differ. Layer identity is not compared.
             */
            @Override
            public boolean equals(Object obj) {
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

            public void applySnapshot() {
                Layer layer = this.item;
                if ((layer instanceof PersistentState) && this.snapshot != null) {
                    ((PersistentState) layer).setStickerAsset(this.snapshot);
                }
            }
        }

        /**
         * Copying depends on strategy: lists become ListHistoryItem copies, CLONE values are
         * deep-copied, holder values are unwrapped, and anything else is kept by reference.
         */
        StateSnapshot(PersistentState persistentState) {
            persistentState.getClass().toString();
            for (Map.Entry<Field, StateField> entry : persistentState.annotatedFields.entrySet()) {
                Field field = entry.getKey();
                StateField stateField = entry.getValue();
                try {
                    Object obj = field.get(persistentState);
                    FieldEnum strategy = stateField.strategy();
                    switch (strategy) {
                        case LIST_INV_PROCESSOR:
                            obj = copyList(obj);
                            break;
                        case CLONE_INV_PROCESSOR:
                            obj = cloneValue(obj);
                            break;
                        case INTERF_INV_PROCESSOR:
                            obj = ((ValueHolder) obj).getValue();
                            break;
                        default:
                    }
                    if (field.getName() != null && obj != null) {
                        if (stateField.isNonHasChangesMarker()) {
                            this.changedKeys.add(field.getName());
                        }
                        put(field.getName(), obj);
                    }
                } catch (IllegalAccessException e) {
                    ErrorReporter.describe(e);
                }
            }
        }

        // Deep-copies a value by writing it to a parcel and reading it back.
        private static Object cloneValue(Object obj) {
            // Failures are rethrown unchecked, so one value that Parcel can't write aborts the
            // whole snapshot.
            if (obj == null) {
                return null;
            }
            try {
                Parcel obtain = Parcel.obtain();
                obtain.writeValue(obj);
                obtain.setDataPosition(0);
                Object readValue = obtain.readValue(obj.getClass().getClassLoader());
                obtain.recycle();
                return readValue;
            } catch (Exception e) {
                ErrorReporter.describe(e);
                throw new RuntimeException(e);
            }
        }

        /**
         * Null passes through, and the key is then omitted. A non-list value throws, and every
         * element must be a Layer.
         */
        private static Object copyList(Object obj) {
            if (obj == null) {
                return null;
            }
            if (obj instanceof List) {
                List list = (List) obj;
                ArrayList arrayList = new ArrayList(list.size());
                for (Layer listHistoryItem : (List<Layer>) list) {
                    arrayList.add(new ListHistoryItem(listHistoryItem));
                }
                return arrayList;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("SET_LIST_RVRT Strategy for type ");
            sb.append(obj.getClass());
            sb.append(" is not possible");
            throw new RuntimeException(sb.toString());
        }

        /**
         * Writes back only fields whose current value differs from the snapshot, and returns true
         * if any did.
         */
        public boolean applyTo(PersistentState persistentState) {
            boolean z = false;
            for (Map.Entry<Field, StateField> entry : persistentState.annotatedFields.entrySet()) {
                Field field = entry.getKey();
                StateField stateField = entry.getValue();
                if (!stateField.isOnlyHasChangesMarker()) {
                    try {
                        Object obj = get(field.getName());
                        Object obj2 = field.get(persistentState);

                        if (valuesDiffer(stateField.strategy() == FieldEnum.INTERF_INV_PROCESSOR ? ((ValueHolder) obj2).getValue() : obj2, obj, field.getName())) {
                            z = true;
                            if (stateField.strategy() == FieldEnum.CLONE_INV_PROCESSOR) {
                                // Cloned again so the live object never shares the snapshot's copy
                                // and the snapshot can be applied repeatedly.
                                field.set(persistentState, cloneValue(obj));
                            } else if (stateField.strategy() == FieldEnum.INTERF_INV_PROCESSOR) {
                                ((ValueHolder) obj2).setValue(obj);
                            } else if (stateField.strategy() == FieldEnum.LIST_INV_PROCESSOR) {
                                List list2;
                                // Skipped when the stored value isn't a list or the live list is
                                // null.
                                if (!(obj instanceof List) || (list2 = (List) field.get(persistentState)) == null) {
                                    continue;
                                }
                                // The live list is refilled in place, so other references to it
                                // see the restored contents. Each layer is restored from its own
                                // snapshot before it is re-added.
                                list2.clear();
                                for (Object next : (List) obj) {
                                    if (next instanceof ListHistoryItem) {
                                        ListHistoryItem listHistoryItem = (ListHistoryItem) next;
                                        listHistoryItem.applySnapshot();
                                        list2.add(listHistoryItem.item);
                                    }
                                }
                            } else if (!field.getType().isPrimitive() || obj != null) {
                                // Reached only for object fields or non-null values, since setting
                                // null on a primitive field throws IllegalArgumentException.
                                field.set(persistentState, obj);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        ErrorReporter.describe(e);
                    }
                }
            }
            return z;
        }

        /**
         * Any size difference counts as a change, including for keys in changedKeys; those keys
         * are otherwise not compared.
         */
        public boolean differsFrom(StateSnapshot stateSnapshot) {
            if (entrySet().size() != stateSnapshot.entrySet().size()) {
                return true;
            }
            for (Map.Entry<String, Object> entry : entrySet()) {
                String str = entry.getKey();
                if (!this.changedKeys.contains(str) && valuesDiffer(entry.getValue(), stateSnapshot.get(str), entry.getKey())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Both null counts as equal; exactly one null counts as different. Lists compare pairwise
         * in order, so [a, b] and [b, a] differ, while sets compare by membership, so {a, b} and
         * {b, a} match. Maps are checked on this map's keys.
         */
        private boolean valuesDiffer(Object obj, Object obj2, String str) {
            if ((obj != null && obj2 != null) || obj == obj2) {
                if ((obj instanceof List) && (obj2 instanceof List)) {
                    List list = (List) obj;
                    List list2 = (List) obj2;
                    if (list.size() != list2.size()) {
                        return true;
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (valuesDiffer(list.get(i), list2.get(i), str)) {
                            return true;
                        }
                    }
                    return false;
                } else if ((obj instanceof Map) && (obj2 instanceof Map)) {
                    Map map = (Map) obj;
                    Map map2 = (Map) obj2;
                    if (map.size() != map2.size()) {
                        return true;
                    }
                    for (Object next : map.keySet()) {
                        if (valuesDiffer(map.get(next), map2.get(next), str)) {
                            return true;
                        }
                    }
                    return false;
                } else if ((obj instanceof Set) && (obj2 instanceof Set)) {
                    Set set = (Set) obj;
                    Set set2 = (Set) obj2;
                    if (set.size() != set2.size()) {
                        return true;
                    }
                    for (Object next2 : set) {
                        if (!set2.contains(next2)) {
                            return true;
                        }
                    }
                    return false;
                } else if ((obj instanceof PersistentState) && (obj2 instanceof PersistentState)) {
                    PersistentState persistentState = (PersistentState) obj;
                    PersistentState persistentState2 = (PersistentState) obj2;
                    // Nested states match only when they have the same class and fresh snapshots
                    // of both show no difference.
                    return !(obj.getClass() == obj2.getClass() && !new StateSnapshot(persistentState).differsFrom(new StateSnapshot(persistentState2)));
                } else if ((obj instanceof Layer) && (obj2 instanceof Layer) && obj.getClass() == obj2.getClass()) {
                    return false;
                } else {
                    if (obj == obj2) {
                        return false;
                    }
                    if (obj.equals(obj2)) {
                        return false;
                    }
                    // RelativeRect values that only approximately match are treated as unchanged.
                    if ((obj instanceof RelativeRect) && (obj2 instanceof RelativeRect) && ((RelativeRect) obj).approxEquals(obj2)) {
                        return false;
                    }
                    return true;
                }
            }
            return true;
        }
    }
}
