package selfie.photo.editor.ext.internal.cmp.animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * List guarded by a lock that ignores duplicates under equals(). Iteration walks a copy taken under the lock.
 */
public abstract class SynchronizedList<E> implements Iterable<E> {
    private final ArrayList<E> items = new ArrayList<E>();
    private final Lock lock = new ReentrantLock();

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

    // the lock is held only while the copy is taken
    public Iterator<E> iterator() {
        // The caller may stop iterating at any point; the lock is already released.
        lock.lock();
        try {
            return new ArrayList<E>(items).iterator();
        } finally {
            lock.unlock();
        }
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
}
