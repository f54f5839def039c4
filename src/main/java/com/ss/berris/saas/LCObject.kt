package com.ss.berris.saas

import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVObject
import com.avos.avoscloud.SaveCallback
import indi.shinado.piping.saas.ISucceedCallback

/**
 * An object to write to the server class [name] through LeanCloud: a new one when [objectId] is
 * null, else the fields put here update the stored object with that id.
 */
class LCObject {
    lateinit var name: String
    var objectId: String? = null
    private val values = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    /**
     * Answers on the main thread: onSucceed with the object's id, or onFail with the reason.
     */
    fun save(callback: ISucceedCallback) {
        val obj = AVObject(name)
        obj.objectId = objectId
        values.forEach { (key, value) -> obj.put(key, value) }
        obj.saveInBackground(object : SaveCallback() {
            override fun done(e: AVException?) {
                if (e == null) {
                    objectId = obj.objectId
                    callback.onSucceed(obj.objectId)
                } else {
                    callback.onFail(e.message)
                }
            }
        })
    }
}
