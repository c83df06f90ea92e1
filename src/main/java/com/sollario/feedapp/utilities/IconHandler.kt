/*
 * Resolves a drawable resource id by name, optionally appending a suffix taken from a
 * slash-separated folder string, and returns null instead of 0 when no such drawable exists.
 */
package com.sollario.feedapp.utilities

import android.content.res.Resources

class IconHandler {
    companion object {
        fun getIcon(icon: String, iconFolder: String, packageName: String, resources: Resources): Int? {
            return if (iconFolder != "") {
                // The second path segment is appended: icon "ic_star" with folder "assets/dark"
                // looks up "ic_stardark"; a non-empty folder with no "/" throws
                // IndexOutOfBoundsException.
                returnIcon(icon + iconFolder.split("/")[1], iconFolder, packageName, resources)
            } else {
                returnIcon(icon, iconFolder, packageName, resources)
            }
        }

        private fun checkIconExists(icon: String, iconFolder: String, packageName: String, resources: Resources): Boolean {
            // getIdentifier returns 0 when no drawable with that name exists in the package.
            return resources.getIdentifier(icon, "drawable", packageName) != 0
        }

        private fun returnIcon(icon: String, iconFolder: String, packageName: String, resources: Resources): Int? {
            // The lookup runs twice on success; a missing drawable comes back as null rather than
            // 0.
            return if (checkIconExists(icon, iconFolder, packageName, resources)) {
                resources.getIdentifier(icon, "drawable", packageName)
            } else {
                null
            }
        }
    }
}
