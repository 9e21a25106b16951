/*
 * Builds one PhotoModel from each pair of path and id, then starts MixedPreviewActivity with the
 * list stored under the "photos" extra.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garbelix.photoselector.model.PhotoModel
import com.garbelix.photoselector.ui.MixedPreviewActivity

class ImageViewer {
    companion object {
        fun show(activity: Activity, paths: ArrayList<String>, ids: ArrayList<Long>) {
            val b = Bundle()
            val list = ArrayList<PhotoModel>()
            paths.forEachIndexed { index, s ->
                val m = PhotoModel()
                m.absoluteFileSystemPath = s
                // The id is taken from the same position as the path, so ids needs at least as
                // many entries as paths, or this throws IndexOutOfBoundsException.
                m.id = ids[index]
                list.add(m)
            }

            b.putSerializable("photos",list)
            val intent = Intent()
            intent.setClass(activity, MixedPreviewActivity::class.java)
            intent.putExtras(b)
            activity.startActivity(intent)
        }
    }
}
