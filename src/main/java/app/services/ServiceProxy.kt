package app.services

import android.os.IBinder

/** A remote service's binder and the interface descriptor its calls start with. */
class ServiceProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String)
