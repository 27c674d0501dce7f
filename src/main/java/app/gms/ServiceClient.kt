package app.gms

/** A connected Play services client. */
interface ServiceClient : com.google.android.gms.common.internal.a_2
