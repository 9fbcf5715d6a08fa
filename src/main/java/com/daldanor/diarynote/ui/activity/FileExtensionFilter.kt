/*
 * Predicate for file listings. Directories always pass; other files pass only when they are not
 * hidden, are readable and have a lowercased extension in the given list.
 */
package com.daldanor.diarynote.ui.activity

import java.io.File

class FileExtensionFilter(private val supportedExtensions:ArrayList<String>):(File)->Boolean{
    override fun invoke(file: File): Boolean {
        if(!file.isDirectory){
            if(file.isHidden || !file.canRead())
                return false
            val fileExtension = file.extension.toLowerCase()
            if(!supportedExtensions.contains(fileExtension))
                return false
        }
        return true
    }
}
