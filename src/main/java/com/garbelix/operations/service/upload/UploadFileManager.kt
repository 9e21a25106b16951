/*
 * Keeps one process-wide list of upload tasks and is the entry point that creates, starts, queries
 * and cancels them. uploadFile picks a video or image task from the info's type, adds it to the
 * list and starts it. The query methods scan that list by task id. Tasks leave the list only
 * through cancel or clear, so finished tasks are still reported.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import android.text.TextUtils
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils

class UploadFileManager {
    companion object {
        const val TAG = "UploadFileManager"
        private lateinit var instance : UploadFileManager

        @Synchronized
        fun sharedInstance() : UploadFileManager {
            if (!::instance.isInitialized) {
                instance = UploadFileManager()
            }
            return instance!!
        }
    }

    private val uploadTasks : ArrayList<UploadTask> = ArrayList<UploadTask>()

    fun getTaskSize() = uploadTasks.size


    fun getUploadingFiles() : ArrayList<String> {
        val uploadingFiles = ArrayList<String>()

        for (task in uploadTasks) {
            uploadingFiles.add(task.path())
        }

        return uploadingFiles
    }

    /**
     * Returns the fileId of the last task whose id matches, or 0 when none does.
     */
    fun getUploadingFileId(taskId: String) : Long {
        var uploadingFileId = 0L

        for (task in uploadTasks) {
            if (TextUtils.equals(taskId, task.id())) {
                uploadingFileId = task.fileId()
            }
        }

        return uploadingFileId
    }

    /**
     * Uses the same scan as getUploadingFileId; an unknown id yields an empty string.
     */
    fun getUploadingFile(taskId: String) : String {
        var uploadingFile = ""

        for (task in uploadTasks) {
            if (TextUtils.equals(taskId, task.id())) {
                uploadingFile = task.path()
            }
        }

        return uploadingFile
    }

    fun getAllTaskState() : ArrayList<TaskState> {
        val allTaskStates = ArrayList<TaskState>()

        for (task in uploadTasks) {
            allTaskStates.add(TaskState(task.id(), task.itemId(), task.id(), task.progress(), task.isComplete(), task.result(), task.path()))
        }

        return allTaskStates
    }

    /**
     * Listeners pair with infos by index, so the list needs at least as many entries as infos, or
     * this throws IndexOutOfBoundsException partway through.
     */
    fun uploadFile(context: Context, infos: ArrayList<UploadFileInfoJ>, uploadStateTaskListeners : ArrayList<UploadStateTaskListener>) {
        var i = 0
        for (info in infos) {
            uploadFile(context, info, uploadStateTaskListeners[i])
            i++
        }
    }

    fun uploadFile(context: Context, info: UploadFileInfoJ, uploadStateTaskListener: UploadStateTaskListener) {
        // Only the exact type "video" gets a video task; any other value is treated as an image.
        val task : UploadTask = if ("video"  == info.type) UploadVideoTask(context, info, uploadStateTaskListener) else UploadImageTask(context, info, uploadStateTaskListener)

        uploadTasks.add(task)
        task.excute()
    }

    fun cancel(taskId: String) {
        for (task in uploadTasks) {
            if (TextUtils.equals(task.id(), taskId)) {
                LogUtils.d(TAG, "upload task cancel id:" + taskId)
                task.cancel()
                // Leaving the loop right after remove avoids a ConcurrentModificationException
                // from the iterator.
                uploadTasks.remove(task)
                break
            }
        }
    }

    fun clear() {
        for (task in uploadTasks) {
            task.cancel()
        }

        uploadTasks.clear()
    }
}
