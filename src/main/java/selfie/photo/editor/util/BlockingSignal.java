package selfie.photo.editor.util;

import java.util.concurrent.CountDownLatch;

/**
 * One-shot signal: await() blocks until another thread calls release().
 */
public class BlockingSignal {
    private final CountDownLatch latch = new CountDownLatch(1);

    public void release() {
        latch.countDown();
    }

    public void await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
