package app.util4

import android.content.Context
import app.util3.AppContext
import java.util.concurrent.TimeUnit

/**
 * Kind 0 builds a new Z5.F result on each call; other kinds re-read the suffix each call.
 */
class ConfigProvider(
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> {
                val builder = Z5.E_2()
                builder.b(15, TimeUnit.SECONDS)
                builder.c(20, TimeUnit.SECONDS)
                builder.u = a6.b_2.b(20, TimeUnit.SECONDS)
                builder.f = true
                Z5.F(builder)
            }

            else -> {
                val context = AppContext.get()
                // The suffix is "_test" only when the stored flag is true; a missing preference
                // counts as false.
                if (context
                        .getSharedPreferences("server_environment", Context.MODE_PRIVATE)
                        .getBoolean("test_environment", false)
                ) {
                    "_test"
                } else {
                    ""
                }
            }
        }

    companion object {
        val clientProvider = ConfigProvider(0)
        val suffixProvider = ConfigProvider(1)
    }
}
