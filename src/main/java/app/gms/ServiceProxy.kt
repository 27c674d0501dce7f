package app.gms

import android.os.IBinder

/** The proxy of a Play services remote service. */
class ServiceProxy(remote: IBinder, descriptor: String) : BaseProxy(remote, descriptor)
