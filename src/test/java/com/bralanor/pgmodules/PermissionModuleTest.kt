/*
 * Robolectric tests of the permission module over the event bus. A checkPermission request reaches
 * PGPermissionHandler, which starts PGPermissionActivity. runScreen builds that activity from the
 * recorded intent, lets the test act on it, then pauses and stops it and reads the caller's
 * answer. Each test sets the shadow's grant, deny and rationale state before the request.
 */
package com.bralanor.pgmodules

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgpermission.PGPermissionActivity
import com.bralanor.pgpermission.communication.PGPermissionHandler
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        bus.register(callback)
        // The handler is given the bus and not kept by the test.
        PGPermissionHandler(app, bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    /** Runs the screen the module started, as Android would, and returns the caller's answer. */
    private fun runScreen(onScreen: (PGPermissionActivity) -> Unit = {}): JSONObject {
        callback.request(bus, "checkPermission", "permission", """{"permissionName":"CAMERA"}""")
        val intent = shadowOf(app).nextStartedActivity
        // The intent must name PGPermissionActivity explicitly; an implicit one makes component
        // null and the !! throws.
        assertEquals(PGPermissionActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PGPermissionActivity::class.java, intent).setup()
        onScreen(controller.get())
        // The answer is read only after pause and stop, so it must be on the bus by then.
        controller.pause().stop()
        // The result arrives as a JSON string.
        return JSONObject(callback.next().getString("result"))
    }

    @Test
    fun grantedPermissionIsAnsweredGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val result = runScreen()
        assertEquals("CAMERA", result.getString("permissionName"))
        assertEquals("GRANTED", result.getString("status"))
    }

    @Test
    fun deniedWithoutRationaleIsHardDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val result = runScreen { activity ->
            activity.onRequestPermissionsResult(201, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        assertEquals("HARD_DENIED", result.getString("status"))
    }

    @Test
    fun deniedWithRationaleIsRational() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // With rationale allowed, the same denial becomes RATIONAL rather than HARD_DENIED.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val result = runScreen { activity ->
            activity.onRequestPermissionsResult(201, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        assertEquals("RATIONAL", result.getString("status"))
    }

    @Test
    fun unknownPermissionNameIsAnsweredWithError() {
        // An unknown name gets a direct error reply; the test reads it without running any screen.
        callback.request(bus, "checkPermission", "permission", """{"permissionName":"TELEPORT"}""")
        val reply = callback.next()
        assertEquals(false, reply.getBoolean("isSuccess"))
        assertEquals("INCORRECT_PERMISSION_ERROR_CODE", reply.getString("errorCode"))
    }
}
