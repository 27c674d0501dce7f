package app.home

/**
 * The one ApiService of the process, built by ServiceFactory on first use. The callers reach it
 * under several names; all of them give the same instance.
 */
object ApiClient {
    @get:JvmName("serviceInstance")
    val service: ApiService
        get() = LazyServiceHolder.instance.value.service

    @get:JvmName("apiInstance")
    val api: ApiService
        get() = service

    fun service(): ApiService = service

    fun api(): ApiService = service

    fun apiService(): ApiService = service

    fun get(): ApiService = service

    fun getApi(): ApiService = service

    fun getService(): ApiService = service

    fun getApiService(): ApiService = service
}

/** The same ApiService, for the request functions that fetch it through a provider. */
object ApiClientProvider {
    fun get(): ApiService = ApiClient.service
}

/**
 * Holds what ServiceFactory builds, each once: the Retrofit service and a Gson.
 */
internal class LazyServiceHolder {
    val service: ApiService by lazy { ServiceFactory.retrofitFactory() as ApiService }
    val gson: com.google.gson.Gson by lazy { ServiceFactory.gsonFactory() as com.google.gson.Gson }

    companion object {
        val instance: Lazy<LazyServiceHolder> = lazy { ServiceFactory.jsonFactory() as LazyServiceHolder }
    }
}
