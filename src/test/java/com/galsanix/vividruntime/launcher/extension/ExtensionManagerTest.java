/*
 * Checks that the manager the engine receives from start returns, for each of the 17 Extensions
 * constants, an extension whose class simple name equals the constant's name, and returns null for
 * an unknown name.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionManagerTest extends EngineHost {
    @Test
    public void engineGetsEveryExtensionByName() throws Exception {
        ExtensionManager manager = EngineHost.start("");
        assertNotNull(manager);
        for (Extensions e : Extensions.values()) {
            MyExtensionInterface ext = manager.getExtensonByName(e.name());
            assertEquals(e.name(), ext.getClass().getSimpleName());
        }
        // The constant count is pinned, so adding an extension needs this number raised.
        assertEquals(17, Extensions.values().length);
        assertNull(manager.getExtensonByName("MyUnknown"));
    }
}
