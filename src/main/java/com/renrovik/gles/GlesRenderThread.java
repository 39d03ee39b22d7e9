package com.renrovik.gles;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.renrovik.nativeui.XModGLWindow;

/**
 * Owns one HandlerThread per surface; renderer and window draw calls run on it, and surface
 * callbacks block until their task finishes.
 */
public class GlesRenderThread implements SurfaceHolder.Callback {
    /**
     * Set by resume, cleared by pause; while true, renderTask reposts itself.
     */
    private boolean renderRequested = false;
    private boolean surfaceReady = false;

    // Should only be called from render thread
    private EglContextManager renderer;

    // Should only be manipulated from caller because it manipulates the thread
    private HandlerThread thread;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; queueRender, resume and pause
     * skip posting while it is null.
     */
    private Handler handler;

    private static final boolean DEBUG = false;

    Runnable noopTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing
        }
    };

    Runnable renderTask = new Runnable() {
        private long lastTime;
        private long frameCount;

        // 13 ms between posts caps the loop near 76 frames per second (1000 / 13).
        private int delayMs = 13;

        public void run() {
            if (surfaceReady) {
                renderer.beginFrame();

                // Remove the old tasks before adding new ones. pause holds this lock too, so it
                // can't clear the queue between the check and the post.
                synchronized (this) {
                    if (renderRequested) {
                        // Dropping queued copies first keeps queueRender calls and the self-repost
                        // from stacking up pending frames.
                        handler.removeCallbacks(renderTask);
                        // Posted before drawing, so the next frame starts no sooner than 13 ms
                        // after this one began.
                        handler.postDelayed(renderTask, delayMs);
                    }
                }

                window.onDrawFrame();

                // Frame timing, measured every 60 frames
                if (frameCount++ % 60 == 0) {
                    long currentTime = System.nanoTime();
                    long nsPerFrame = (currentTime - lastTime) / 60;

                    lastTime = currentTime;
                }
            }
        }
    };

    // Counter used to name the render threads
    static int threadCount = 0;

    private XModGLWindow window;

    public GlesRenderThread(XModGLWindow window) {
        renderer = new EglContextManager();
        this.window = window;
    }

    /**
     * Runs one frame even while paused; does nothing without a render thread.
     */
    public synchronized boolean queueRender() {
        if (handler != null) {
            handler.post(renderTask);
        }

        return true;
    }

    public synchronized boolean resume() {
        if (surfaceReady) {
            window.onResumeRendering();
        }

        renderRequested = true;

        if (handler != null) {
            // Keep rendering on this thread
            handler.post(renderTask);
        }

        return true;
    }

    /**
     * Clears every pending post, not only renderTask; onPauseRendering runs on the caller's
     * thread.
     */
    public synchronized void pause() {
        synchronized (renderTask) {
            renderRequested = false;

            // Drop the pending tasks
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
        }

        window.onPauseRendering();
    }

    /**
     * True while rendering is requested, from resume until pause.
     */
    public boolean isRunning() {
        return renderRequested;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public synchronized void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
        class SurfaceChangeTask implements Runnable {
            private boolean done = false;
            private boolean success = false;

            /**
             * done is set and read under this monitor, so an already finished task isn't waited
             * on.
             */
            public boolean await() {
                synchronized(this) {
                    if (!done) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    return success;
                }
            }

            @Override
            public void run() {
                try {
                    renderer.createSurface(holder);
                    window.onSurfaceChanged(width, height);

                    surfaceReady = true;

                    success = true;
                } catch(Exception e) {
                    e.printStackTrace();
                    surfaceReady = false;
                }

                synchronized(this) {
                    done = true;
                    notifyAll();
                }
            }
        }

        // Requires a prior surfaceCreated; handler is used without a null check.
        SurfaceChangeTask task = new SurfaceChangeTask();

        // Make sure that the old tasks are done before we bind to a new window
        handler.post(task);

        // Wait for it to finish
        task.await();

        // This read follows the render thread's write through the monitor handoff in await.
        if (surfaceReady) {
            window.onResumeRendering();
        }

        if (renderRequested) {
            handler.post(renderTask);
        }
    }

    @Override
    public synchronized void surfaceCreated(final SurfaceHolder holder) {
        thread = new HandlerThread("GLESThread" + threadCount++);
        thread.start();

        handler = new Handler(thread.getLooper());

        class SurfaceCreateTask implements Runnable {
            private boolean done = false;
            private boolean success = false;

            public boolean await() {
                synchronized(this) {
                    if (!done) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    return success;
                }
            }

            @Override
            public void run() {
                try {
                    renderer.initialize(8, 8, 8, 8, 16, 0);
                    renderer.createSurface(holder);

                    window.onSurfaceCreated();

                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronized(this) {
                    done = true;
                    notifyAll();
                }
            }
        }

        SurfaceCreateTask task = new SurfaceCreateTask();

        // Run the setup on the render thread
        handler.post(task);

        // Wait for it to finish
        task.await();
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // Drop the pending tasks
        handler.removeCallbacksAndMessages(null);

        // Let the render thread shut down by itself rather than letting us
        // interrupt it
        class SurfaceDestroyTask implements Runnable {
            private boolean done = false;
            private boolean released = false;

            public boolean await() {
                synchronized(this) {
                    if (!done) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    return released;
                }
            }

            public void run() {
                window.onSurfaceDestroyed();

                renderer.release();

                surfaceReady = false;

                released = true;

                synchronized(this) {
                    done = true;
                    notifyAll();
                }
            }
        }

        // The queue was just cleared and posting methods share this lock, so this is the thread's
        // last task.
        SurfaceDestroyTask task = new SurfaceDestroyTask();

        // Make sure that everything is done and there aren't even any
        // half-pending messages left in the queue
        handler.post(task);

        task.await();

        // Quit only after the destroy task ran, then join so the thread has ended before handler
        // is dropped.
        Looper looper = thread.getLooper();
        if (looper != null) {
            looper.quit();
        }

        try {
            thread.join();
        } catch(InterruptedException e) {
            e.printStackTrace();
        }

        // There should no longer be any other references to the thread or
        // looper
        thread = null;
        handler = null;
    }

    /**
     * Awaiting this after posting it waits for all earlier queued tasks; await passes interruption
     * to the caller.
     */
    class SyncTask implements Runnable {
        public boolean done = false;

        public void await() throws InterruptedException {
            synchronized(this) {
                if (!done)
                    wait();
            }
        }

        public void run() {
            synchronized(this) {
                done = true;
                notifyAll();
            }
        }
    }
}
