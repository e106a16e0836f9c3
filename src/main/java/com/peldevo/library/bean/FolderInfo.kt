/*
 * Holds a folder's name and path, either of which may be null.
 */
package com.peldevo.library.bean

class FolderInfo {
    var folderName: String? = null
    var folderPath: String? = null
}
