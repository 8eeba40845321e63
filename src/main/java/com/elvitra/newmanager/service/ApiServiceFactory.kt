/*
 * Builds an ApiService from a newly constructed BaseApiClient each time it is invoked, exposed as
 * a plain function value.
 */
package com.elvitra.newmanager.service

import com.syvara.core.app.net.base.BaseApiClient
import com.elvitra.newmanager.api.ApiService

object ApiServiceFactory : () -> ApiService {
    override fun invoke() = BaseApiClient().create(ApiService::class.java)
}
