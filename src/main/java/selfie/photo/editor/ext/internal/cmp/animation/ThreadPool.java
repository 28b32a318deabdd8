/*
 * Runs background work on a pool of Android handler threads, with tasks grouped by integer keys.
 * Callers get a key from obtainId and then submit tasks. A supervisor thread keeps one queue per
 * key and passes the head of a queue to an idle worker, or to a BufferDispatcher when that head is
 * an ExclusiveTask. When a worker finishes a task, it posts another execute message for that key,
 * which prompts the supervisor to take the next task. UI work goes to the main looper, and every
 * thread stops through a delayed quit that any new message cancels.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.texture.buffer.gl.worker.BufferDispatcher;

public class ThreadPool
{
	public static final int coreCount = countCores();
	private static final int workerCount = coreCount + 1;
	private static ThreadPool instance;
	private SupervisorThread supervisor = new SupervisorThread();
	private static final Looper mainLooper = Looper.getMainLooper();
	private static final Handler mainHandler = new Handler(mainLooper);
	/**
	 * Keys are handed out upward from one above the smallest int, unless a released key can be
	 * reused.
	 */
	private static int nextId = Integer.MIN_VALUE + 1;
	private static HashMap<String, Integer> idByKey = new HashMap<>();
	private static Queue<Integer> freeIds = new ConcurrentLinkedQueue<>();

	/**
	 * Returns the key already bound to this string, otherwise a freed key, otherwise a fresh one.
	 * For example, the first two new strings get -2147483647 and -2147483646. After the first is
	 * released, the next new string gets -2147483647 again.
	 */
	public static synchronized int obtainId(String key)
	{
		Integer id = idByKey.get(key);
		if (id == null)
		{
			id = freeIds.poll();
			if (id == null)
				id = nextId++;
			idByKey.put(key, id);
		}

		return id;
	}

	/**
	 * On API 17 and later the runtime count is used. Older systems count the sysfs entries named
	 * cpu followed by digits. If listing fails, the count is 1.
	 */
	private static int countCores()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Runtime.getRuntime().availableProcessors();
		else
		{
			try
			{
				File dir = new File("/sys/devices/system/cpu/");
				File[] files = dir.listFiles(new FileFilter()
				{
					@Override
					public boolean accept(File pathname)
					{
						return Pattern.matches("cpu[0-9]+", pathname.getName());
					}
				});
				return files.length;
			}
			catch (Exception ignored) {}
		}

		return 1;
	}

	/**
	 * Builds the pool lazily on first use. The workers, one more than the core count, are started
	 * by the supervisor's constructor.
	 */
	public static ThreadPool getInstance()
	{
		if (instance == null)
		{
			instance = new ThreadPool();
			instance.startSupervisor();
		}

		return instance;
	}

	public static void release()
	{
		// Clears the static reference before shutting down, so a later getInstance builds a new
		// pool.
		ThreadPool threadPool = instance;
		instance = null;
		if (threadPool != null)
			threadPool.shutdown();
	}

	public static boolean isMainThread()
	{
		return Looper.myLooper() == mainLooper;
	}

	@Override
	protected void finalize() throws Throwable
	{
		shutdown();
		super.finalize();
	}

	public synchronized void dispatchGl(EGL10 egl10, EGLContext eglContext, EGLDisplay eglDisplay, EGLConfig eglConfig, int textureSize)
	{
		supervisor.exclusiveThread.dispatchGl(egl10, eglContext, eglDisplay, eglConfig, textureSize);
	}

	public synchronized void startSupervisor()
	{
		if (supervisor == null)
		{
			SupervisorThread supervisor = new SupervisorThread();
			try
			{
				supervisor.start();
			}
			catch (IllegalThreadStateException e)
			{
				ErrorReporter.describe(e);
			}
		}
	}

	private void shutdown()
	{
		if (supervisor != null)
			supervisor.shutdown();
	}

	public static synchronized void releaseId(String key)
	{
		Integer id = idByKey.remove(key);
		if (id != null)
			freeIds.add(id);
	}

	public void replaceTask(int id, QueuedTask task)
	{
		supervisor.submit(BaseHandlerThread.Messages.MSG_CLEAR_N_INSERT, id, task);
	}

	public static void runOnMainThread(UiTask task)
	{
		// Runs inline on the main thread. From any other thread it is posted, unlike postToMain,
		// which always posts.
		if (ThreadPool.isMainThread())
			task.run();
		else
			mainHandler.post(task);
	}

	public static void postToMain(UiTask task)
	{
		mainHandler.post(task);
	}

	public void enqueueTask(int id, QueuedTask task)
	{
		supervisor.submit(BaseHandlerThread.Messages.MSG_APPEND_TASK, id, task);
	}

	public void submitExclusive(int id, ExclusiveTask task)
	{
		supervisor.submit(BaseHandlerThread.Messages.MSG_CLEAR_N_INSERT, id, task);
	}

	private static abstract class Task implements Runnable { }

	public static abstract class QueuedTask extends Task { }

	public static abstract class ExclusiveTask extends QueuedTask { }

	public static abstract class UiTask extends Task
	{
		@Override
		public abstract void run();
	}

	private static class SupervisorThread extends BaseHandlerThread
	{
		private final BufferDispatcher exclusiveThread;
		/**
		 * Holds one FIFO per key. It is read both on the supervisor thread and from shutdown, so
		 * each access locks it.
		 */
		private final SparseArray<Queue<Task>> queuesByKey;
		private final WorkerThread[] workers;

		public SupervisorThread()
		{
			super("Supervisor-" + new Date().getTime(), Process.THREAD_PRIORITY_BACKGROUND);
			queuesByKey = new SparseArray<>();
			workers = new WorkerThread[workerCount];
			for (int i = 0; i < workers.length; i++)
				workers[i] = new WorkerThread("WorkerThread-" + i + "-" + System.currentTimeMillis())
				{
					@Override
					protected void onMessage(int what, int arg1, Object obj)
					{
						super.onMessage(what, arg1, obj);
						// Once the task has run and idle is set again, the supervisor is asked to
						// execute the next task for the same key.
						SupervisorThread.this.submit(Messages.MSG_EXECUTE, arg1, null);
					}
				};
			exclusiveThread = new BufferDispatcher();
		}

		/**
		 * Runs on the supervisor thread. Appending or replacing a task changes the key's queue,
		 * and MSG_EXECUTE tries to start that queue's head.
		 */
		private void dispatch(int what, int key, Task task)
		{
			Queue<Task> queue = queueFor(key);
			boolean canUse = true;

			switch (what)
			{
				case Messages.MSG_EXECUTE:
				{
					Task head = queue.peek();
					// An exclusive head is removed and handed to the BufferDispatcher without
					// waiting for a free worker.
					if (head instanceof ExclusiveTask)
					{
						queue.remove();
						exclusiveThread.dispatch(Messages.MSG_EXECUTE, key, head);
						return;
					}

					// An empty queue makes the supervisor repost execute for every other queue
					// that still holds tasks.
					if (head == null)
						executePending();
					else
						for (WorkerThread worker : workers)
							if (worker.idle)
							{
								queue.remove();
								worker.post(Messages.MSG_EXECUTE, key, head);
								return;
							}
					// Reached when the head is null or no worker is idle. The resubmit below then
					// retries this key.
					break;
				}
				case Messages.MSG_APPEND_TASK:
					queue.add(task);
					break;
				case Messages.MSG_CLEAR_N_INSERT:
				{
					// If the queue held tasks, they are dropped in favour of the new one, and no
					// extra execute message is posted. An empty queue gets one.
					if (queue.size() > 0)
					{
						canUse = false;
						queue.clear();
					}
					queue.add(task);
					break;
				}
				default:
					return;
			}

			if (canUse)
				submit(Messages.MSG_EXECUTE, key, null);
		}

		@Override
		public boolean quit()
		{
			// Each worker and the dispatcher get their own quit message before this thread's
			// looper stops.
			exclusiveThread.shutdown();
			for (WorkerThread worker : workers)
				worker.shutdown();
			return super.quit();
		}

		public void submit(int what, int key, Task task)
		{
			super.post(what, key, task);
		}

		@Override
		protected void onMessage(int what, int arg1, Object obj)
		{
			dispatch(what, arg1, (Task) obj);
		}

		@Override
		public void shutdown()
		{
			synchronized (queuesByKey)
			{
				queuesByKey.clear();
			}
			super.shutdown();
		}

		private Queue<Task> queueFor(int key)
		{
			synchronized (queuesByKey)
			{
				Queue<Task> queue = queuesByKey.get(key);
				if (queue == null)
					queuesByKey.put(key, queue = new ConcurrentLinkedQueue<>());
				return queue;
			}
		}

		private void executePending()
		{
			synchronized (queuesByKey)
			{
				for (int i = 0; i < queuesByKey.size(); i++)
					if (!queuesByKey.valueAt(i).isEmpty())
						submit(Messages.MSG_EXECUTE, queuesByKey.keyAt(i), null);
			}
		}
	}

	public static class WorkerThread extends BaseHandlerThread
	{
		public volatile boolean idle = true;

		public WorkerThread(String name)
		{
			super(name);
		}

		@Override
		public void post(int what, int arg1, Object obj)
		{
			// Set before the message is sent, so the supervisor won't choose this worker for a
			// second task while the first is still pending.
			idle = false;
			super.post(what, arg1, obj);
		}

		@Override
		protected void onMessage(int what, int arg1, Object obj)
		{
			Task task = (Task) obj;
			task.run();
			idle = true;
		}

		public WorkerThread(String name, int priority)
		{
			super(name, priority);
		}
	}

	private static abstract class BaseHandlerThread extends HandlerThread implements Handler.Callback
	{
		// Message codes handled by the supervisor and its workers
		interface Messages
		{
			int MSG_EXECUTE = 0;
			int MSG_APPEND_TASK = 1;
			int MSG_CLEAR_N_INSERT = 2;
			int MSG_QUIT = Integer.MIN_VALUE;
		}

		private volatile boolean quitRequested = false;
		/**
		 * Runs on this thread after the delay. It quits only if no other message has cleared the
		 * flag since then; otherwise it starts a new wait.
		 */
		private Runnable quitCheck = new Runnable()
		{
			@Override
			public void run()
			{
				if (quitRequested)
					BaseHandlerThread.this.quit();
				else
					requestQuit();
			}
		};
		private Handler handler;

		public BaseHandlerThread(String name)
		{
			this(name, Process.THREAD_PRIORITY_BACKGROUND);
		}

		public BaseHandlerThread(String name, int priority)
		{
			super(name, priority);
			// The thread starts inside the constructor, because getLooper blocks until the looper
			// exists and the handler must be bound to it.
			start();
			handler = new Handler(getLooper(), this);
		}

		// Quits only if no other message arrives within the delay
		private void requestQuit()
		{
			quitRequested = true;
			// The handler takes the looper of the calling thread. That is this handler thread,
			// both from handleMessage and from quitCheck.
			new Handler().postDelayed(quitCheck, 5000);
		}

		public void shutdown()
		{
			post(Messages.MSG_QUIT, 0, this);
		}

		@Override
		public final boolean handleMessage(Message msg)
		{
			int what = msg.what;
			int key = msg.arg1;
			Object obj = msg.obj;

			if (what == Messages.MSG_QUIT)
				requestQuit();
			else
			{
				// Any real message cancels a pending quit.
				quitRequested = false;
				onMessage(what, key, obj);
			}
			return false;
		}

		public void post(int what, int key, Object object)
		{
			Message message = handler.obtainMessage();
			message.obj = object;
			message.arg1 = key;
			message.what = what;
			try
			{
				// Messages for a thread that has already ended are dropped, and any error from
				// sending is reported instead of thrown.
				if (handler.getLooper().getThread().isAlive())
					handler.sendMessage(message);
			}
			catch (Throwable e)
			{
				ErrorReporter.describe(e);
			}
		}

		protected abstract void onMessage(int what, int arg1, Object obj);
	}
}
