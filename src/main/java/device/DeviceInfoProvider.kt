package device

import android.content.Context
import android.provider.Settings
import com.valdano.intent.sdk.contracts.DeviceIdListener
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory

/**
 * The device facts the SDK sends with its requests.
 */
class DeviceInfoProvider : ObjectFactoryInitializationStrategy {
    @JvmField
    var context: Context = ObjectFactory.context

    fun getContext(): Context = context

    val deviceIdProvider = DeviceIdProvider()

    inner class DeviceIdProvider {
        /**
         * The Android id; the listener gets null when it can't be read.
         */
        fun getDeviceId(refresh: Boolean, listener: DeviceIdListener) {
            val id = try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                null
            }
            listener.onDeviceIdAvailable(id)
        }
    }

    override fun isCachingAllowed() = true

    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {}
}
