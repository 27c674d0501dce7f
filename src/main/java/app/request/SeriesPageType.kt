/*
 * Captures the generic type BasePageResponse<SeriesListBean> as a Gson TypeToken for parsing.
 */
package app.request

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesPageType : com.google.gson.reflect.TypeToken<BasePageResponse<SeriesListBean>>()
