/*
 * Looks up resource ids by type and name at runtime, with string lookups fixed to the app's own
 * package.
 */
package com.ixrinix.util;

import android.content.Context;

/**
 * Utility functions for looking up resources by name.
 */
public final class ResourceUtils {
    public static int getResourceId(Context context, String resourceType, String resourceName, String packageName) {
        return context.getResources().getIdentifier(resourceName, resourceType, packageName);
    }
    
    public static String getStringResource(Context context, String resourceName) {
        // An unknown name yields id 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString (getResourceId (context, "string", resourceName, "com.ixrinix.hotairballoonsfree"));
    }
}
