/*
 * Invoking it publishes the stored comment parameter through the shared service and returns its
 * result.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.PublishCommentParam

class PublishCommentCall(private val param: PublishCommentParam) {

    suspend operator fun invoke() = ApiClient.service().publishComment(param)

}
