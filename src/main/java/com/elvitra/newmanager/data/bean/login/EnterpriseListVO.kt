/*
 * Plain holder pairing an enterprise key with its enterprise name.
 */
package com.elvitra.newmanager.data.bean.login

class EnterpriseListVO(
    val enterpriseKey: String,
    val enterpriseName: String
)
