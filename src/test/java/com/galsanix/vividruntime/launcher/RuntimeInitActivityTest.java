/*
 * Checks that the GL probe, once its renderer sees a surface, stores what the driver reports and
 * finishes with RESULT_OK. The GL10 is a dynamic proxy that answers only glGetString, with
 * "Vendor" for GL_VENDOR and "Renderer" for any other name, and returns null for every other call.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The GL probe stores what the driver reports, so the next game start skips it. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeInitActivityTest {
    @Test
    public void probeStoresVendorAndRendererThenReturnsOk() {
        RuntimeInitActivity probe = Robolectric.buildActivity(RuntimeInitActivity.class).setup().get();
        // A freshly built probe has no stored GL info.
        assertFalse(RuntimeInitActivity.hasGlInfo(probe));
        // the GL thread's first surface, with a driver that names itself
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (p, m, args) -> m.getName().equals("glGetString")
                        ? ((Integer) args[0] == GL10.GL_VENDOR ? "Vendor" : "Renderer") : null);
        // The renderer wraps the probe directly and its callback is called by hand with a null
        // config, so no GL thread is needed.
        GLSurfaceView.Renderer renderer = new GlRenderer(probe);
        renderer.onSurfaceCreated(gl, null);
        assertTrue(probe.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(probe).getResultCode());
        assertTrue(RuntimeInitActivity.hasGlInfo(probe));
    }
}
