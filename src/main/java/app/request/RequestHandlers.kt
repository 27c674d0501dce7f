package app.request

/** Callbacks for requests whose answer nobody reads (the notice popups' show and click records). */
object RequestHandlers {
    @JvmField val noOpHandler0: (Any?) -> Unit = {}
    @JvmField val noOpHandler1: (Any?) -> Unit = {}
    @JvmField val ignoreHandler3: (String) -> Unit = {}
    @JvmField val ignoreHandler4: (String) -> Unit = {}
}
