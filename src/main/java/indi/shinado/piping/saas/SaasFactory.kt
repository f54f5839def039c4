/*
 * Adapts LeanCloud queries to the ISQuery and ISObject interfaces. getQuery builds an LCQuery that
 * wraps one AVQuery. Each condition changes that query and returns the same LCQuery, so calls
 * chain. find then runs the query in the background and wraps each resulting AVObject in an
 * LCFoundObject.
 */
package indi.shinado.piping.saas

import android.content.Context
import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVObject
import com.avos.avoscloud.AVQuery
import com.avos.avoscloud.FindCallback
import java.util.Date

/**
 * Queries over the server's classes, backed by LeanCloud (initialised by AppInitializer).
 */
object SaasFactory {
    /**
     * The context is not used, so null is accepted.
     */
    @JvmStatic
    fun getQuery(context: Context?, className: String): ISQuery = LCQuery(className)
}

private class LCQuery(className: String) : ISQuery {
    private val query = AVQuery<AVObject>(className)

    /**
     * apply returns this, so conditions pile up on one instance, and running a second query on it
     * keeps the earlier conditions.
     */
    override fun equalTo(key: String, value: String): ISQuery = apply { query.whereEqualTo(key, value) }

    override fun greaterThan(key: String, date: Date): ISQuery = apply { query.whereGreaterThan(key, date) }

    override fun lessThan(key: String, date: Date): ISQuery = apply { query.whereLessThan(key, date) }

    override fun orderByDescending(key: String): ISQuery = apply { query.orderByDescending(key) }

    override fun limit(limit: Int): ISQuery = apply { query.limit(limit) }

    override fun find(callback: IFoundCallback) {
        query.findInBackground(object : FindCallback<AVObject>() {
            override fun done(avObjects: MutableList<AVObject>?, avException: AVException?) {
                // A null list with no exception still counts as failure, while an empty list goes
                // to found as an empty list.
                if (avException == null && avObjects != null) {
                    callback.found(avObjects.map { LCFoundObject(it) })
                } else {
                    callback.onFailed()
                }
            }
        })
    }
}

private class LCFoundObject(private val obj: AVObject) : ISObject {
    override fun getObjectId(): String? = obj.objectId

    override fun getString(key: String): String? = obj.getString(key)

    override fun getInt(key: String): Int = obj.getInt(key)

    override fun getLong(key: String): Long = obj.getLong(key)

    override fun getBoolean(key: String): Boolean = obj.getBoolean(key)

    override fun getUpdatedAt(): Date? = obj.updatedAt

    override fun getCreatedAt(): Date? = obj.createdAt
}
