package selfie.photo.editor.ext.internal.cmp.animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * List guarded by a lock that ignores duplicates under equals(). It has a single shared iterator.
 */
public abstract class SynchronizedList<E> implements Iterable<E> {
    private final ArrayList<E> items = new ArrayList<E>();
    private final Lock lock = new ReentrantLock();
    /**
     * Starting a new iteration resets the index of this one shared instance.
     */
    private final LockedIterator iterator = new LockedIterator();

    public void add(E item) {
        lock.lock();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                lock.unlock();
                return;
            }
        }

        items.add(item);
        lock.unlock();
    }

    public void clear() {
        lock.lock();
        items.clear();
        lock.unlock();
    }

    // the lock stays held until hasNext() returns false
    public Iterator<E> iterator() {
        // The caller must iterate until hasNext() returns false, or the lock is never released.
        lock.lock();
        iterator.index = 0;

        return iterator;
    }

    public void remove(E object) {
        lock.lock();
        items.remove(object);
        lock.unlock();
    }

    /**
     * Read without taking the lock.
     */
    public int size2() {
        return items.size();
    }

    public E get2(int pos) {
        return items.get(pos);
    }

    private final class LockedIterator implements Iterator<E> {
        protected int index = 0;

        @Override
        public boolean hasNext() {
            if (items.size() > index) {
                return true;
            } else {
                lock.unlock();
                return false;
            }
        }

        @Override
        public E next() {
            return items.get(index++);
        }
    }
}
