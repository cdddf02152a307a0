// Stand-in for AndroidX's androidx.core.content.FileProvider (the AAR is not served here): only
// getUriForFile, giving a content Uri under the authority for a file, named by its path below the
// app's external files folder.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

class FileProvider {
    companion object {
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val base = context.getExternalFilesDir(null)?.canonicalPath
            val path = file.canonicalPath
            val encoded = if (base != null && path.startsWith("$base/")) "/external_files" + path.removePrefix(base) else "/root$path"
            return Uri.Builder().scheme("content").authority(authority).encodedPath(encoded).build()
        }
    }
}
