/*
 * Keeps weakly referenced elements in a slot array guarded by a lock, so listed objects can still
 * be garbage collected. add reuses the first slot that is empty or whose referent was collected,
 * and otherwise grows the array by one. remove clears the first slot holding the same instance,
 * and clear nulls every slot without shrinking. Iteration works on a clone of the slots taken
 * under the lock and skips collected entries.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class WeakList<E> implements Iterable<E> {
    protected WeakReference<E>[] slots = new WeakReference[1];
    private final Lock lock = new ReentrantLock();

    public void add(E object) {
        WeakReference<E> wr = new WeakReference(object);
        boolean needsMoreSpace = false;
        this.lock.lock();

        // The loop stops at the first free slot; needsMoreSpace is set only when the last slot is
        // reached still occupied, e.g. with slots [a, b] both alive, a third add grows the array
        // to length 3.
        for (int i = 0; i < this.slots.length; ++i) {
            E item = this.slots[i] == null ? null : (E) this.slots[i].get();
            if (item == null) {
                this.slots[i] = wr;
                break;
            } else if (i == this.slots.length - 1) {
                needsMoreSpace = true;
            }
        }

        if (needsMoreSpace) {
            // Growth is by exactly one slot, so every add into a full array copies the whole
            // array.
            WeakReference[] temp = new WeakReference[this.slots.length + 1];
            System.arraycopy(this.slots, 0, temp, 0, this.slots.length);
            temp[this.slots.length] = wr;
            this.slots = temp;
        }

        this.lock.unlock();
    }

    public void clear() {
        this.lock.lock();

        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = null;
        }

        this.lock.unlock();
    }

    // each iteration walks its own copy of the slots, taken under the lock
    public Iterator<E> iterator() {
        // The lock is held only while the slots are copied, so stopping early leaves nothing
        // locked.
        WeakIterator it = new WeakIterator();
        this.lock.lock();
        // clone copies only the references, so an element collected after the copy is still
        // skipped.
        it.items = this.slots.clone();
        this.lock.unlock();
        return it;
    }

    public boolean remove(E object) {
        boolean removed = false;
        this.lock.lock();

        for (int i = 0; i < this.slots.length; ++i) {
            E item = this.slots[i] == null ? null : (E) this.slots[i].get();
            // Matches by identity, not equals, and clears only the first match, so an object added
            // twice needs two removes.
            if (item == object) {
                this.slots[i] = null;
                removed = true;
                break;
            }
        }

        this.lock.unlock();
        return removed;
    }

    private final class WeakIterator implements Iterator<E> {
        protected int index = 0;
        private WeakReference<E>[] items;
        private E pending;

        /**
         * Skips empty and collected slots and holds the found element strongly in pending without
         * consuming it, so repeated calls return the same element.
         */
        public boolean hasNext() {
            while(this.index < this.items.length) {
                E item = this.items[this.index] == null ? null : (E) this.items[this.index].get();
                if (item != null) {
                    this.pending = item;
                    return true;
                }

                ++this.index;
            }

            return false;
        }

        public E next() {
            E item = this.pending;
            this.pending = null;
            if (item != null) {
                ++this.index;
                return item;
            }

            do {
                if (this.index >= this.items.length) {
                    break;
                }

                item = this.items[this.index] == null ? null : (E) this.items[this.index].get();
                ++this.index;
            } while(item == null);

            // The item found by hasNext() is held strongly, so it cannot be collected before
            // next(). Without a prior hasNext(), next() can run out and return null.
            return item;
        }
    }
}
