/*
 * Binder interface for one cross-process call: sendRequest passes a method name, JSON text and a
 * package name and gets a string back. asInterface returns the local object when the binder lives
 * in this process. Otherwise it wraps the binder in Proxy, which writes the interface token and
 * the three strings into a Parcel and transacts TRANSACTION_SEND_REQUEST. The receiving side must
 * read the strings in this same order.
 */
package bridge

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The payment app's merchant service: one call taking a method name, its JSON and the caller's
 * package, answering JSON.
 */
interface MerchantBridge : IInterface {
    fun sendRequest(method: String?, json: String?, packageName: String?): String?

    abstract class Stub : Binder(), MerchantBridge {
        override fun asBinder(): IBinder = this

        private class Proxy(private val remote: IBinder) : MerchantBridge {
            override fun asBinder(): IBinder = remote

            override fun sendRequest(method: String?, json: String?, packageName: String?): String? {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeString(method)
                    data.writeString(json)
                    data.writeString(packageName)
                    remote.transact(TRANSACTION_SEND_REQUEST, data, reply, 0)
                    // readException rethrows any exception the remote side wrote into the reply,
                    // before the result string is read.
                    reply.readException()
                    return reply.readString()
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle()
                    data.recycle()
                }
            }
        }

        companion object {
            const val DESCRIPTOR = "com.valdano.app.external.sdksupport.MerchantBridge"
            const val TRANSACTION_SEND_REQUEST = IBinder.FIRST_CALL_TRANSACTION

            @JvmStatic
            fun asInterface(binder: IBinder?): MerchantBridge? {
                if (binder == null) return null
                val local = binder.queryLocalInterface(DESCRIPTOR)
                return local as? MerchantBridge ?: Proxy(binder)
            }
        }
    }
}
