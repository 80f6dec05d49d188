/*
 * Answers the SDK's permission checks through one shared instance. That instance is made from the
 * first non-null context and holds its application context.
 */
package com.greedygame.commons

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Tells which permissions the app holds.
 */
class PermissionChecker private constructor(private val context: Context) {

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Either location grant is enough, so an app with only coarse location passes.
     */
    fun hasLocationPermission(): Boolean =
        hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

    companion object {
        private var instance: PermissionChecker? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): PermissionChecker? {
            // A null context before first creation gives null. Later calls return the same
            // instance whatever context they pass.
            if (instance == null && context != null) instance = PermissionChecker(context.applicationContext)
            return instance
        }
    }
}
