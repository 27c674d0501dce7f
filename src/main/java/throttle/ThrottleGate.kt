package throttle

/** The minimum time between two passes of a throttled action, in ms (ListenerBridge's default target). */
class ThrottleGate(val intervalMs: Long)
