/*
 * Sets up GLES 2 rendering through EGL14. initialize takes the default display, the first config
 * that matches the requested channel, depth and stencil sizes, and a context. createSurface binds
 * a window surface on a holder, beginFrame presents each frame, and release tears everything down
 * in reverse order. createSurface and beginFrame use the display, config and context from
 * initialize, so initialize must come first. Each failed setup step throws a RuntimeException that
 * carries eglGetError.
 */
package com.renrovik.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;

/**
 * The EGL display, config, GLES 2 context and window surface of one render thread. Should only be
 * called from that thread.
 */
public class EglContextManager {
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLConfig config;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public void initialize(int red, int green, int blue, int alpha, int depth, int stencil) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor versions land in version[0] and version[1] and are not read again.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed: " + EGL14.eglGetError());
        }
        int[] attributes = {EGL14.EGL_RED_SIZE, red, EGL14.EGL_GREEN_SIZE, green, EGL14.EGL_BLUE_SIZE, blue,
                EGL14.EGL_ALPHA_SIZE, alpha, EGL14.EGL_DEPTH_SIZE, depth, EGL14.EGL_STENCIL_SIZE, stencil,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is requested. The call can succeed yet match nothing, leaving count[0]
        // at 0, so that case counts as a failure too.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("eglChooseConfig failed: " + EGL14.eglGetError());
        }
        config = configs[0];
        // EGL_NO_CONTEXT as the share context means nothing is shared. Client version 2 agrees
        // with the ES2 renderable bit requested in the config.
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + EGL14.eglGetError());
        }
    }

    /**
     * Replaces the window surface with one on holder and makes it current.
     */
    public void createSurface(SurfaceHolder holder) {
        // The old surface is unbound and destroyed first, so calling this again with a new holder
        // leaves no stale surface current or alive.
        destroySurface();
        surface = EGL14.eglCreateWindowSurface(display, config, holder, new int[]{EGL14.EGL_NONE}, 0);
        if (surface == EGL14.EGL_NO_SURFACE || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
        }
    }

    /**
     * Makes the surface current and presents the frame drawn last.
     */
    public void beginFrame() {
        EGL14.eglMakeCurrent(display, surface, surface, context);
        EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        // The order is surface, then context, then display, so nothing is still bound to the
        // display when it is terminated. Each step resets its field, so a second release does
        // nothing.
        destroySurface();
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
            context = EGL14.EGL_NO_CONTEXT;
        }
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglTerminate(display);
            display = EGL14.EGL_NO_DISPLAY;
        }
    }

    private void destroySurface() {
        if (surface != EGL14.EGL_NO_SURFACE) {
            // The surface is unbound from this thread before it is destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
    }
}
